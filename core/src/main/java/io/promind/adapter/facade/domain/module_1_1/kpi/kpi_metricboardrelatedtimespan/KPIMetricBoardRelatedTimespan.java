package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metricboardrelatedtimespan;

/**
 * The unit of the time span a metric board shows values for (with a number: the last n of them).
 */
public enum KPIMetricBoardRelatedTimespan {
	DAYS, WEEKS, MONTHS, YEARS
}
