package io.promind.adapter.facade.model.metrics;

/**
 * The periods a KPI value is broken down into.
 */
public enum CockpitKpiValueInterval {
	YEAR, MONTH, WEEK, DAY;
}
