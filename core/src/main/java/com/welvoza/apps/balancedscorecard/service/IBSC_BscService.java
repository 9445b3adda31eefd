package com.welvoza.apps.balancedscorecard.service;

import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;

import io.promind.adapter.facade.model.apps.kpiapp.Bsc;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;

import java.util.Date;

/**
 * The balanced scorecard computations other parts use (bean bsc_BscService).
 */
public interface IBSC_BscService {

	/**
	 * The calculated details of the metric assignment of the goal in the scorecard for the object
	 * and key suffix on the reference date, compared with the comparison date: planned, actual and
	 * comparison values, the matched threshold (stored on the actual value with its history) and
	 * the target achievement.
	 */
	KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, IKPI_Goal kpi_Goal, IKPI_MetricAssignment kpi_MetricAssigment, String metricForObjectId,
			String metricAssignmentKeySuffix, IBSC_Scorecard bsc_Scorecard, Date scoreCardRefDateIn, Date scoreCardCompareToDate, boolean forceRecalculate);
}
