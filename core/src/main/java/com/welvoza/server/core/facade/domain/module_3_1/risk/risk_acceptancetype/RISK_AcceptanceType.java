package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancetype;

import com.welvoza.server.core.ICockpitEnum;

/**
 * How a risk acceptance limit is given: as an absolute amount or relative to a cost unit's balance.
 */
public enum RISK_AcceptanceType implements ICockpitEnum {
	ABSOLUTE, RELATIVE;

	@Override
	public String getLabelKey() {
		return "risk_AcceptanceType_" + name();
	}
}
