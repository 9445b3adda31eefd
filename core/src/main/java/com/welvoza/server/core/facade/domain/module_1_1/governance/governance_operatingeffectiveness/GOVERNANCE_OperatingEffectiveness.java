/*
 * Declares three operating-effectiveness ratings and derives each one's message label key from its
 * constant name.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_operatingeffectiveness;

import com.welvoza.server.core.ICockpitEnum;

/**
 * How well a barrier works in operation.
 */
public enum GOVERNANCE_OperatingEffectiveness implements ICockpitEnum {
	EFFECTIVE,
	PARTLYEFFECTIVE,
	FAILED;

	@Override
	public String getLabelKey() {
		// For PARTLYEFFECTIVE this yields governance_OperatingEffectiveness_PARTLYEFFECTIVE.
		return "governance_OperatingEffectiveness_" + name();
	}
}
