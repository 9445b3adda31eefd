package com.welvoza.apps.kpi;

/**
 * A key of one metric a metric calculation service can compute; implemented by the enums of
 * calculation keys (FICO_MetricCalculation, KPI_MetricCalculationDetails), so name() is the key.
 */
public interface KPI_MetricCalculation {

	String name();
}
