package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual;

/**
 * The qualitative probability of a risk event, from rare to almost certain (the other axis of the risk matrix).
 */
public enum RISK_ProbabilityQual implements com.welvoza.server.core.ICockpitEnum {
	RARE, UNLIKELY, POSSIBLE, LIKELY, ALMOSTCERTAIN;

	/** The key of the label (messages*.properties) of this value, e.g. risk_probabilityqual_ALMOSTCERTAIN. */
	public String getLabelKey() {
		return "risk_probabilityqual_" + name();
	}
}
