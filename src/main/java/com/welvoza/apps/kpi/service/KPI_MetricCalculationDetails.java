/*
 * Enumerates two metric calculation keys usable as KPI_MetricCalculation values.
 */
package com.welvoza.apps.kpi.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;

public enum KPI_MetricCalculationDetails implements KPI_MetricCalculation {

    TOTAL_BALANCE_PLANNED,
    TOTAL_BALANCE_ORDERED

}
