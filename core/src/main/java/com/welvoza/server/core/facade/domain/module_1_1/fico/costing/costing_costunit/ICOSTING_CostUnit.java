package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit;

import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunittype.COSTING_CostUnitType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A cost unit (cost centre) that business cases and cost bookings are assigned to.
 */
public interface ICOSTING_CostUnit extends IBASE_ObjectML {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	COSTING_CostUnitType getCostUnitType();

	void setCostUnitType(COSTING_CostUnitType costUnitType);
}
