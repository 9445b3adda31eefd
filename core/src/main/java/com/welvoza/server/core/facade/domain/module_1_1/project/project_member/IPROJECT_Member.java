/*
 * Declares the team member facade, which joins an organization assignment to the process roles it
 * holds and to an available capacity. That capacity is a number of hours plus the period the
 * number is counted over. The assignment can be read as the domain object or by its id string, and
 * the roles are set as a whole list.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_member;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_membercapacityunit.PROJECT_MemberCapacityUnit;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import java.util.List;

/**
 * A member of a team: an assignment with the process roles it holds there.
 */
public interface IPROJECT_Member extends IBASE_Object {

	ORGANIZATION_Assignment getAssignment();

	void setAssignment(ORGANIZATION_Assignment assignment);

	/**
	 * Gives only the assignment's id as a string, so callers can refer to it without loading the
	 * ORGANIZATION_Assignment object.
	 */
	String getAssignmentId();

	List<PROCESS_Role> getProcessRoles();

	void setProcessRoles(List<PROCESS_Role> processRoles);

	/**
	 * The hour count is read together with getAvailabletotalhoursunit. For example, 10 with WEEK
	 * means 10 hours per week, while ONCE means a single amount counted from the member's
	 * valid-from date.
	 */
	BigDecimal getAvailabletotalhours();

	void setAvailabletotalhours(BigDecimal availabletotalhours);

	PROJECT_MemberCapacityUnit getAvailabletotalhoursunit();

	void setAvailabletotalhoursunit(PROJECT_MemberCapacityUnit availabletotalhoursunit);
}
