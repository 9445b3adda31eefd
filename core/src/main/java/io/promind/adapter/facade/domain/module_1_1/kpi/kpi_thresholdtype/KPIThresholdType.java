package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_thresholdtype;

/**
 * How a threshold matches a value, as a client receives it.
 */
public enum KPIThresholdType {
	LTVAL1, BETWEENL1L2, GTVAL2, EXPRESSION
}
