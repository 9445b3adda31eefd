package com.welvoza.apps.fico.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;

/**
 * Each constant names one finance metric calculation, usable wherever a KPI_MetricCalculation is
 * expected.
 */
public enum FICO_MetricCalculation implements KPI_MetricCalculation {

    // Balance metric calculation
    TOTAL_BALANCE_PLANNED,
    TOTAL_BALANCE_ORDERED,


    // Budget metric calculation
    BUDGET_PLANNED,
    BUDGET_ORDERED,
    BUDGET_RESERVED,


    // Hourly metric calculation
    HOURS_PLANNED,
    HOURS_ORDER,

    // Expenses and income metric calculation
    EXPENSES_PLANNED,
    TOTAL_EXPENSES,
    TOTAL_INCOME,

    // Invoices metric calculations
    INVOICES_OUT_PLANNED,
    INVOICES_OUT_BOOKED,
    INVOICES_IN_PLANNED,
    INVOICES_IN_BOOKED,

    // Costs metric calculations
    COSTS_OPEX_PLANNED,
    COSTS_CAPEX_PLANNED,

    /**
     * This semicolon ends the constant list, so members can be added after it without editing the
     * last constant.
     */
    ;
}
