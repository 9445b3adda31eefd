package com.welvoza.server.core.facade.kpi;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.google.common.cache.Cache;

import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The calculation and storage of metric values (bean kpi_MetricsService): runs the calculation
 * expressions of the metric assignments for the goals and scorecards, and stores values as
 * calculation result entries per scorecard (external key) and day, actual or planned.
 */
public interface IKPI_MetricsService extends ICockpitPublicService {

	/** The local content provider context the fact custom fields of stored values are defined in. */
	DTX_ContentProviderContext getContext();

	/** Calculates the metrics of all goals, scorecards and metric assignments due. */
	CockpitHttpResponse<String> calculateAll(ILogEntry logEntry);

	/** Calculates one metric assignment of the goal in the scorecard, for the object when given. */
	void calculateMetric(ILogEntry logEntry, BSC_Scorecard scorecard, KPI_Goal goal, KPI_MetricAssignment metricAssignment, IBASE_Object forInstance);

	KPI_CalculationResultEntry storeValue(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, BSC_Scorecard scorecard, Object value);

	KPI_CalculationResultEntry storeValue(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, BSC_Scorecard scorecard, String forObjectId,
			String metricAssignmentKeySuffix, Object value);

	/**
	 * Stores the value of the metric assignment for the scorecard (external key), object and key
	 * suffix on the day of targetDate, replacing the entry of that day; facts become custom fields of
	 * the entry, a calculation object its calculation data.
	 */
	KPI_CalculationResultEntry storeValue(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, String forObjectId, String metricAssignmentKeySuffix,
			String scorecardKey, Date targetDate, Object value, Map<String, Object> factsMap, boolean isPlannedValue, KPICalculation calculationObject);

	void storeValues(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, BSC_Scorecard scorecard, Map<String, Number> values);

	/** Stores the values (by scorecard key) of the metric assignment with this external key. */
	void storeValues(ILogEntry logEntry, String metricAssignmentKey, Map<String, Number> values);

	void storeValues(ILogEntry logEntry, String metricAssignmentKey, String metricAssignmentKeySuffix, Map<String, Number> values);

	void storeValues(ILogEntry logEntry, String metricAssignmentKey, String metricAssignmentKeySuffix, String forObjId, Map<String, Number> values);

	/** Stores the values; every key of fullList without a value gets the fallback value. */
	void storeValues(ILogEntry logEntry, String metricAssignmentKey, Map<String, Number> values, List<String> fullList, Object fallbackValue,
			boolean isPlannedValue);

	void storeValues(ILogEntry logEntry, String forObjId, KPI_MetricAssignment metricAssignment, String metricAssignmentKeySuffix,
			Map<String, Object> factsMap, Map<String, Number> values, List<String> fullList, Object fallbackValue, Date date, boolean isPlannedValue);

	/** Stores the values; every scorecard without a value gets the fallback value. */
	void storeValuesForAllScorecards(ILogEntry logEntry, String metricAssignmentKey, Map<String, Number> values, Object fallbackValue);

	/** The calculation requests (goal, scorecard, assignment, object) collected per client domain. */
	Cache<String, ? extends List<?>> getCalculationRequestCache();
}
