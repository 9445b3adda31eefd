package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_thresholdtype;

/**
 * How a threshold matches a value: below value1, between value1 and value2, above value2, or by an expression.
 */
public enum KPI_ThresholdType {
	LTVAL1, BETWEENL1L2, GTVAL2, EXPRESSION
}
