package com.welvoza.apps.projecttracking.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;

/**
 * The project resource metrics (hours available, spent and planned per team member), usable
 * wherever a KPI_MetricCalculation is expected.
 */
public enum PROEJCT_MetricCalculation implements KPI_MetricCalculation {

	HOURS_AVAILABLE,
	HOURS_SPENT,
	HOURS_PLANNED;
}
