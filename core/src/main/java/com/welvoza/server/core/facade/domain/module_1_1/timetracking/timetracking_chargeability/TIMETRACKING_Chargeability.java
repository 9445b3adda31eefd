package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability;

/**
 * Whether the time of an entry is charged: the work day (WD) or the work day with the travel
 * (WDTD), fully chargeable or not charged, or not chargeable at all.
 */
public enum TIMETRACKING_Chargeability {
	WDFULLYCHARGEABLE,
	WDTDFULLYCHARGEABLE,
	WDNOTCHARGED,
	WDTDNOTCHARGED,
	NOTCHARGEABLE;

	/** The key of the label (messages*.properties) of this value, e.g. timetracking_chargeability_NOTCHARGEABLE. */
	public String getLabelKey() {
		return "timetracking_chargeability_" + name();
	}
}
