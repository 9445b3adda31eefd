package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype;

/**
 * How a metric widget shows its value: as a number, as a stop light, or as a meter gauge.
 */
public enum KPI_ChartType {
	NUMERIC, STOPLIGHT, METERGAUGE
}
