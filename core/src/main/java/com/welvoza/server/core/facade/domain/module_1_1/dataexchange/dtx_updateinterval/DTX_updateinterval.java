package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval;

/**
 * How often data is brought up to date: at once (REALTIME), or once a week.
 */
public enum DTX_updateinterval {
	REALTIME, WEEKLY;
}
