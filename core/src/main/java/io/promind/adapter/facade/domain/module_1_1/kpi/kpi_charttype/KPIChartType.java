package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype;

/**
 * How a client shows a metric value (the names of the stored chart types).
 */
public enum KPIChartType {
	NUMERIC, STOPLIGHT, METERGAUGE
}
