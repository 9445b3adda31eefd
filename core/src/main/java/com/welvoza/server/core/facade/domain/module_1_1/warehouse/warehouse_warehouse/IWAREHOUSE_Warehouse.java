package com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_warehouse;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A warehouse that stock is booked into and out of.
 */
public interface IWAREHOUSE_Warehouse extends IBASE_Object {
}
