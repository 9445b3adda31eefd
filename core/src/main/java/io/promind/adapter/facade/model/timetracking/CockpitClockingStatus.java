package io.promind.adapter.facade.model.timetracking;

/**
 * Whether a user is clocked in (ACTIVE) or not (INACTIVE).
 */
public enum CockpitClockingStatus {
	ACTIVE,
	INACTIVE
}
