package com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype.ICOSTING_CostType;

import javax.persistence.Entity;

/**
 * A cost type (kind of cost) of cost bookings.
 */
@Entity
public class COSTING_CostType extends BASE_Object implements ICOSTING_CostType {

	private static final long serialVersionUID = 1L;

	public COSTING_CostType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COSTING_CostType(boolean initDefaults) {
		super(initDefaults);
	}


}
