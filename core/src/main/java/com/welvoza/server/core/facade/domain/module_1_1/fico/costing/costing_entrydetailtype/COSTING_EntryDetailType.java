package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype;

/**
 * The kind of a cost centre booking: a booked entry (DEFAULT), a placeholder not booked yet (NONE),
 * the planned budget frame (PLANNING), an ordered budget (BUDGET), or an allocation.
 */
public enum COSTING_EntryDetailType {
	DEFAULT,
	NONE,
	PLANNING,
	BUDGET,
	ALLOCATION;

	/** The key of the label (messages*.properties) of this value, e.g. costing_entrydetailtype_PLANNING. */
	public String getLabelKey() {
		return "costing_entrydetailtype_" + name();
	}
}
