package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype;

/**
 * Whether a calculation result entry holds the actual value or the planned value of a metric.
 */
public enum KPI_CalculationResultEntryType {
	ACTUAL, PLANNED;

	/** The key of the label in the messages, e.g. kpi_calculationresultentrytype_ACTUAL. */
	public String getLabelKey() {
		return "kpi_calculationresultentrytype_" + name();
	}
}
