package io.promind.adapter.facade.model.warehouse;

/**
 * The state of one entry of a shop cart once it has been booked.
 */
public enum CockpitCartEntryStatus {
	RESERVED
}
