package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_numberformat;

/**
 * The number format a metric's values are shown in, by the name NumberUtils.getFormatted reads:
 * N (number) or P (percent), the count of decimals, C for grouped thousands.
 */
public enum KPI_NumberFormat {
	N0, N02C, P0;
}
