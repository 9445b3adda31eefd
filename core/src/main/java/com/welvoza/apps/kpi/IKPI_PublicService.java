package com.welvoza.apps.kpi;

import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;

import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.logging.ILogEntry;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The KPI operations expressions reach as $kpi (bean kpi_PublicService): recalculating all
 * metrics, and storing metric values by metric assignment (external key, optional key suffix and
 * object) and scorecard (external key), actual or planned.
 */
public interface IKPI_PublicService {

	/** A new, empty calculation (the data a value is calculated from) to store with a value. */
	KPICalculation newCalculation();

	/** Recalculates all metrics due. */
	void calculateAll();

	/** A value to store for now; null for no number value. */
	CockpitKpiValue newKpiValue(boolean plannedValue, String scorecardKey, String metricAssignmentKey, String metricAssignmentKeySuffix,
			Object numberValue);

	/** A value to store for the date; null for no number value. */
	CockpitKpiValue newKpiValue(boolean plannedValue, Date date, String scorecardKey, String metricAssignmentKey, String metricAssignmentKeySuffix,
			Object numberValue);

	void storeValue(String metricAssignmentKey, String scorecardKey, Object value);

	void storeValue(String metricAssignmentKey, String metricAssignmentKeySuffix, String scorecardKey, Object value);

	void storeValue(String metricAssignmentKey, String metricAssignmentKeySuffix, String scorecardKey, String forObjectId, Object value);

	void store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard, Object value);

	boolean store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard, String forObjectId, String metricAssignmentSuffix,
			Object value);

	boolean store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard, String forObjectId, String metricAssignmentSuffix,
			Object value, Object calculationObject);

	boolean storePlanValue(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard, String forObjectId,
			String metricAssignmentSuffix, Object value, Object calculationObject);

	/** Stores the values (by scorecard key) of the metric assignment. */
	void storeValues(String metricAssignmentKey, Map<String, Number> values);

	/** Stores the values; every scorecard without a value gets the fallback value. */
	void storeValuesForAllScorecards(String metricAssignmentKey, Map<String, Number> values, Object fallbackValue);

	/** Stores the values; every key of allKeys without a value gets the fallback value. */
	void storeValues(String metricAssignmentKey, Map<String, Number> values, List<String> allKeys, Object fallbackValue);
}
