package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval;

/**
 * How often data is brought up to date (or a plan repeats): at once (REALTIME), or daily, weekly,
 * monthly, quarterly or yearly.
 */
public enum DTX_updateinterval {
	REALTIME, DAILY, WEEKLY, MONTHLY, QUARTERLY, YEARLY;

	/** The key of the label (messages*.properties) of this value, e.g. dtx_updateinterval_WEEKLY. */
	public String getLabelKey() {
		return "dtx_updateinterval_" + name();
	}
}
