package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barriercontroltype;

import com.welvoza.server.core.ICockpitEnum;

/**
 * The kind of control a barrier is: organizational, physical or technical; each kind has its own numbering.
 */
public enum GOVERNANCE_BarrierControlType implements ICockpitEnum {
	ORGANIZATIONAL,
	PHYSICAL,
	TECHNICAL;

	@Override
	public String getLabelKey() {
		return "governance_BarrierControlType_" + name();
	}
}
