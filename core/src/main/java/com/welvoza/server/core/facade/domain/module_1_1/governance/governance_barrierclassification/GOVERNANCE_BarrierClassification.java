package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification;

import com.welvoza.server.core.ICockpitEnum;

/**
 * The classification of a barrier: one that prevents an event or one that detects it.
 */
public enum GOVERNANCE_BarrierClassification implements ICockpitEnum {
	PREVENTIVE,
	DETECTIVE;

	@Override
	public String getLabelKey() {
		return "governance_BarrierClassification_" + name();
	}
}
