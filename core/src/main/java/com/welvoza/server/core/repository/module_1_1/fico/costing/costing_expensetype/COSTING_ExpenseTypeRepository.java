package com.welvoza.server.core.repository.module_1_1.fico.costing.costing_expensetype;

import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_expensetype.COSTING_ExpenseType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COSTING_ExpenseType objects.
 */
public interface COSTING_ExpenseTypeRepository extends Repository<COSTING_ExpenseType, String> {
}
