package com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory;

/**
 * The category of a costing entry: the planned budget frame, an ordered budget, planned expenses,
 * ordered hours, or the planned man-days.
 */
public enum PROJECT_CostingCategory {
	BUDGET_PLANNED, BUDGET_ORDER, EXPENSES_PLANNED, HOURS_ORDER, MANDAYS_PLANNED;
}
