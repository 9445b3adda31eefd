package io.promind.adapter.facade.domain.module_1_1.dashboard.dashboard_layout;

/**
 * The layout of a dashboard as the client draws it (the names of DASHBOARD_Layout).
 */
public enum DASHBOARDLayout {
	GRID, FULLHEIGHTSINGLE
}
