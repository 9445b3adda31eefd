package com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type;

/**
 * The kind of a dashboard or widget: a default one of the dashboard list, the sidebar's or an
 * administrator's.
 */
public enum DASHBOARD_Type {
	DEFAULT, SIDEBAR, ADMIN
}
