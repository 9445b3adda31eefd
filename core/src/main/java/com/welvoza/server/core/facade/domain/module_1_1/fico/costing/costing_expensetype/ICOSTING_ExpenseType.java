package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_expensetype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * The type of expense a business case stands for.
 */
public interface ICOSTING_ExpenseType extends IBASE_ObjectML {
}
