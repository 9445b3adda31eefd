package com.welvoza.apps.system.dashboard;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widgetassignment.DASHBOARD_WidgetAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget.IDASHBOARD_Widget;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widgetassignment.IDASHBOARD_WidgetAssignment;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widget.DASHBOARD_WidgetRepository;
import com.welvoza.server.core.utils.AppContext;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormWidget;

import org.apache.commons.lang3.StringUtils;

/**
 * The widgets as dashboards show them: a placed widget (widget assignment) converted for the
 * client, and the standard widgets of the catalogue, which are reached by their external key
 * without being placed on a dashboard.
 */
public final class DASHBOARD_StandardWidgetsService {

	private DASHBOARD_StandardWidgetsService() {
	}

	/**
	 * The placed widget for the client: its id, name (the assignment's, else the widget's), icon,
	 * control (the widget's control, else its external key), position, size and refresh interval;
	 * its data is computed with the dashboard (for the object entity, id it is shown for).
	 */
	public static CockpitFormWidget convertWidget(IDASHBOARD_WidgetAssignment assignment, String entity, String id) {
		CockpitFormWidget widget = new CockpitFormWidget();
		IDASHBOARD_Widget catalogueWidget = assignment.getDbwidget();
		widget.setId(assignment.getId());
		widget.setName(StringUtils.defaultIfBlank(assignment.getSubjectMLString(), catalogueWidget != null ? catalogueWidget.getSubjectMLString() : null));
		widget.setTitle(widget.getName());
		widget.setIcon(StringUtils.defaultIfBlank(assignment.getObjicon(), catalogueWidget != null ? catalogueWidget.getObjicon() : null));
		widget.setColId(assignment.getDbcolno());
		widget.setRowId(assignment.getDbrowno());
		widget.setColSpan(assignment.getDbcolspan());
		widget.setRowSpan(assignment.getDbrowspan());
		widget.setRefreshInterval(assignment.getDbRefreshInterval());
		widget.setSortOrder(assignment.getSortOrder());
		if (catalogueWidget != null) {
			widget.setItemIdentifier(catalogueWidget.getId());
			widget.setDescription(catalogueWidget.getDescriptionMLString());
			widget.setControl(StringUtils.defaultIfBlank(catalogueWidget.getDwidgetcontrol(), catalogueWidget.getObjexternalkey()));
		}
		return widget;
	}

	/**
	 * The standard widget of the catalogue with this external key, as a widget placed nowhere (not
	 * stored, its id is the key); null when no widget has the key.
	 */
	public static IDASHBOARD_WidgetAssignment getWidgetByKey(String widgetKey) {
		if (StringUtils.isBlank(widgetKey)) {
			return null;
		}
		DASHBOARD_Widget widget = AppContext.getBean(DASHBOARD_WidgetRepository.class).getByExternalKey(widgetKey, AccessFor.FIND_INTERNAL);
		if (widget == null) {
			return null;
		}
		DASHBOARD_WidgetAssignment assignment = new DASHBOARD_WidgetAssignment(true);
		assignment.setId(widgetKey);
		assignment.setDbwidget(widget);
		assignment.setDbcolspan(widget.getDcolspan());
		assignment.setDbrowspan(widget.getDrowspan());
		return assignment;
	}
}
