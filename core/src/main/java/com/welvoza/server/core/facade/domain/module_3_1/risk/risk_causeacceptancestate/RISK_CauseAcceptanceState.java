package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate;

import com.welvoza.server.core.ICockpitEnum;

/**
 * Where the assessment of a cause on an aggregation node stands: open, relevant, not relevant or accepted.
 */
public enum RISK_CauseAcceptanceState implements ICockpitEnum {
	OPEN, RELEVANT, NOTRELEVANT, ACCEPTED;

	@Override
	public String getLabelKey() {
		return "risk_CauseAcceptanceState_" + name();
	}
}
