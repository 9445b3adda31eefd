package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancerelativetype;

import com.welvoza.server.core.ICockpitEnum;

/**
 * What a relative risk acceptance limit refers to: a share of the cost unit's current balance, or the balance plus a share (the violation limit).
 */
public enum RISK_AcceptanceRelativeType implements ICockpitEnum {
	COSTUNITCURRBAL, COSTUNITVIOLATIONLIMIT;

	@Override
	public String getLabelKey() {
		return "risk_AcceptanceRelativeType_" + name();
	}
}
