package com.welvoza.server.core.domain.module_1_1.fico.costing.costing_expensetype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_expensetype.ICOSTING_ExpenseType;

import javax.persistence.Entity;

/**
 * The type of expense a business case stands for.
 */
@Entity
public class COSTING_ExpenseType extends BASE_Object implements ICOSTING_ExpenseType {

	private static final long serialVersionUID = 1L;

	public COSTING_ExpenseType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COSTING_ExpenseType(boolean initDefaults) {
		super(initDefaults);
	}


}
