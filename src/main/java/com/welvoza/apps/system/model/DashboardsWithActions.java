/*
 * Pairs a list of dashboard references with a list of form actions so both can be returned
 * together. Both lists start null, and the setters store the given references without copying.
 */
package com.welvoza.apps.system.model;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.List;

public class DashboardsWithActions {

	private List<ObjectRef> dashboards;
	private List<CockpitFormAction> actions;

	
	public List<ObjectRef> getDashboards() {
		return dashboards;
	}
	public void setDashboards(List<ObjectRef> dashboards) {
		this.dashboards = dashboards;
	}
	public List<CockpitFormAction> getActions() {
		return actions;
	}
	public void setActions(List<CockpitFormAction> actions) {
		this.actions = actions;
	}
	
	
}
