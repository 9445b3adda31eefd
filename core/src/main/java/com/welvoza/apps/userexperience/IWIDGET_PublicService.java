package com.welvoza.apps.userexperience;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype.KPIChartType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculationEntryData;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;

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

	/**
	 * Adds a widget entry for a calculated metric (its value, planned value, target achievement,
	 * indicator colour and thresholds) to the list and returns it; a related metric is shown beside
	 * it ("related"). The title, detail and description are shown with it, the chart type says how.
	 */
	CockpitRestDefault addCalculationResultWidget(List<CockpitRestDefault> widgets, String title, String titleDetail, String description,
			KPIMetricCalculationDetails metricDetails, KPIMetricCalculationDetails relatedDetails, KPI_ChartType chartType);

	/**
	 * Adds a widget entry for one calculation entry of a metric (titled by the metric, pointing to the
	 * entry's object) to the list and returns it, with a related metric beside it when given.
	 */
	CockpitRestDefault addCalculationResultWidget(List<CockpitRestDefault> widgets, KPICalculationEntryData entryData,
			KPIMetricCalculationDetails relatedDetails, KPIChartType chartType);
}
