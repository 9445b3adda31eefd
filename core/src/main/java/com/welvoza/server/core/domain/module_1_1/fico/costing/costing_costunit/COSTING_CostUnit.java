package com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit;

import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunittype.COSTING_CostUnitType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;

import javax.persistence.Entity;

/**
 * A cost unit (cost centre) that business cases and cost bookings are assigned to.
 */
@Entity
public class COSTING_CostUnit extends BASE_Object implements ICOSTING_CostUnit {

	private static final long serialVersionUID = 1L;

	/** The kind of the cost unit (a cost centre …). */
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private COSTING_CostUnitType costUnitType;

	private String itemIdentifier;

	public COSTING_CostUnit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COSTING_CostUnit(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public COSTING_CostUnitType getCostUnitType() {
		return costUnitType;
	}

	@Override
	public void setCostUnitType(COSTING_CostUnitType costUnitType) {
		this.costUnitType = costUnitType;
	}
}
