package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate;

/**
 * Where the acceptance of a risk impact stands: pending a decision or accepted.
 */
public enum RISK_RiskAcceptanceState {
	PENDING, ACCEPTED
}
