package com.welvoza.apps.userexperience;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;

import io.promind.adapter.facade.model.CockpitRestDefault;

import java.util.List;

/**
 * The widgets of dashboards (bean widget_PublicService): a calculated metric value shown as a
 * widget entry.
 */
public interface IWIDGET_PublicService {

	/**
	 * Adds a widget entry for one calculated value to the list and returns it: its title, the detail
	 * and description shown with it, the value, the value formatted by the number format (e.g. N02C)
	 * and the chart type it is shown as.
	 */
	CockpitRestDefault addCalculationResultWidgetWithValue(List<CockpitRestDefault> widgets, String title, String titleDetail, String description,
			Number value, String format, KPI_ChartType chartType);
}
