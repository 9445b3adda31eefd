package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A cost type (kind of cost) of cost bookings.
 */
public interface ICOSTING_CostType extends IBASE_ObjectML {
}
