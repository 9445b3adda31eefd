package com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_layout;

/**
 * How a dashboard lays out its widgets: in a grid of rows, or one widget over the full height.
 */
public enum DASHBOARD_Layout {
	GRID, FULLHEIGHTSINGLE
}
