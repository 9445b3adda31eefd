package com.welvoza.server.core.app.dashboard;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the parts' key figure widgets (beans kpi_…): the entity the figure counts, its key and
 * name, its value and colour, the apps it is shown in, and where selecting it or creating a new
 * entry leads. A widget that does not say otherwise is shown in no app, without links.
 */
public abstract class DashboardWidgetKpiBase implements DashboardWidgetKpi {

	private static final long serialVersionUID = 1L;

	/** An instance of the entity the figure is about. */
	public abstract Identifiable<String> getEntity();

	public abstract String getObjexternalkey();

	/** The name shown; the key unless the widget names itself. */
	public String getName() {
		return getObjexternalkey();
	}

	/** The short name shown on small widgets; the name unless the widget gives one. */
	public String getShortName() {
		return getName();
	}

	/** The text shown when pointing at the widget; none unless the widget gives one. */
	public String getTooltip() {
		return null;
	}

	/** The figure. */
	public abstract Integer getIntValue();

	public String getColor() {
		return null;
	}

	public int getSortOrder() {
		return 100;
	}

	/** The endpoint the entries behind the figure are read from. */
	public String getSelectEndpoint() {
		return null;
	}

	/** The apps (APP::…) whose dashboards show the widget. */
	public List<String> getAppList() {
		return new ArrayList<>();
	}

	public String getCreateNewTargetTitle() {
		return null;
	}

	public String getSelectTargetUrl() {
		return null;
	}

	public String getCreateNewTargetUrl() {
		return null;
	}
}
