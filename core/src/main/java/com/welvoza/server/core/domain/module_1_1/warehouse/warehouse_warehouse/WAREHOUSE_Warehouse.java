package com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_warehouse.IWAREHOUSE_Warehouse;

import javax.persistence.Entity;

/**
 * A warehouse that stock is booked into and out of.
 */
@Entity
public class WAREHOUSE_Warehouse extends BASE_Object implements IWAREHOUSE_Warehouse {

	private static final long serialVersionUID = 1L;

	public WAREHOUSE_Warehouse() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WAREHOUSE_Warehouse(boolean initDefaults) {
		super(initDefaults);
	}
}
