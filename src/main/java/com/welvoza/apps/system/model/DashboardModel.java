/*
 * Holds a dashboard's KPI widgets as a list of DashboardKpiModel. The list is null until set and
 * is stored as given.
 */
package com.welvoza.apps.system.model;

import java.util.List;

public class DashboardModel {

	private List<DashboardKpiModel> kpiWidgets;

	public List<DashboardKpiModel> getKpiWidgets() {
		return kpiWidgets;
	}

	public void setKpiWidgets(List<DashboardKpiModel> kpiWidgets) {
		this.kpiWidgets = kpiWidgets;
	}
	
}
