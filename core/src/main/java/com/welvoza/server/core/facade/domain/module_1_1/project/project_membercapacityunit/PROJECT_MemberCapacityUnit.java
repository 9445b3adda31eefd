package com.welvoza.server.core.facade.domain.module_1_1.project.project_membercapacityunit;

/**
 * The period a team member's available total hours are given for: ONCE (once, from the member's
 * valid-from date), or per week, month or year.
 */
public enum PROJECT_MemberCapacityUnit {
	ONCE,
	WEEK,
	MONTH,
	YEAR
}
