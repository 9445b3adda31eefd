package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual;

/**
 * The qualitative extent of damage of a risk impact, from insignificant to very high (one axis of the risk matrix).
 */
public enum RISK_RiskImpactQual implements com.welvoza.server.core.ICockpitEnum {
	INSIGNIFICANT, LOW, MEDIUM, HIGH, VERYHIGH;

	/** The key of the label (messages*.properties) of this value, e.g. risk_riskimpactqual_VERYHIGH. */
	public String getLabelKey() {
		return "risk_riskimpactqual_" + name();
	}
}
