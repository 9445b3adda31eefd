package com.welvoza.server.core.repository.module_1_1.budgeting.budgeting_budget;

import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BUDGETING_Budget objects.
 */
public interface BUDGETING_BudgetRepository extends Repository<BUDGETING_Budget, String> {
}
