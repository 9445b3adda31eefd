package io.promind.adapter.facade.model.dashboard;

import io.promind.adapter.facade.domain.module_1_1.dashboard.dashboard_layout.DASHBOARDLayout;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A dashboard as the client draws it (and posts it back to save its settings): its name, icon,
 * refresh interval (seconds), layout, grid (columns, row height; -1 automatic) and widgets, the
 * actions offered with it, whether the user may edit and delete it, and when it last changed.
 */
public class CockpitDashboard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String icon;

	private int refreshInterval;

	private DASHBOARDLayout layout;

	private boolean grabFullHeight;

	private int rowHeight;

	private int numColumns;

	private List<CockpitFormWidget> widgets;

	private List<CockpitFormAction> actions;

	/** The key figure widgets of the user's apps, with their values. */
	private List<?> kpiWidgets;

	private Boolean allowEdit;

	private Boolean allowDelete;

	private Date updated;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public DASHBOARDLayout getLayout() {
		return layout;
	}

	public void setLayout(DASHBOARDLayout layout) {
		this.layout = layout;
	}

	public boolean isGrabFullHeight() {
		return grabFullHeight;
	}

	public void setGrabFullHeight(boolean grabFullHeight) {
		this.grabFullHeight = grabFullHeight;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public List<CockpitFormWidget> getWidgets() {
		return widgets;
	}

	public void addWidget(CockpitFormWidget widget) {
		if (widgets == null) {
			widgets = new ArrayList<>();
		}
		widgets.add(widget);
	}

	public List<CockpitFormAction> getActions() {
		return actions;
	}

	public void setActions(List<CockpitFormAction> actions) {
		this.actions = actions;
	}

	public List<?> getKpiWidgets() {
		return kpiWidgets;
	}

	public void setKpiWidgets(List<?> kpiWidgets) {
		this.kpiWidgets = kpiWidgets;
	}

	public Boolean getAllowEdit() {
		return allowEdit;
	}

	public Boolean getAllowDelete() {
		return allowDelete;
	}

	/** Grants or withholds editing and deleting the dashboard. */
	public void permissions(boolean allowEdit, boolean allowDelete) {
		this.allowEdit = allowEdit;
		this.allowDelete = allowDelete;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}
}
