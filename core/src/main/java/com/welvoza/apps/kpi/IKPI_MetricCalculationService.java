package com.welvoza.apps.kpi;

import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail.ICOSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.metrics.CockpitKpiValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A service that computes metrics (KPI values keyed by their calculation) for an object, optionally
 * limited to a date range or to given entries, and reads single values out of such results.
 */
public interface IKPI_MetricCalculationService {

	/**
	 * The cost bookings the metrics of the object are calculated from, in the date range when both
	 * ends are given; none for a service that does not calculate from bookings.
	 */
	default List<ICOSTING_EntryDetail> getBookingsFor(IBASE_Object forInstance, Date dateRangeFrom, Date dateRangeTo) {
		return new ArrayList<>();
	}

	Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance);

	Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance,
			Date dateRangeFrom, Date dateRangeTo);

	Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance,
			List<? extends IBASE_Object> entries, Date dateRangeFrom, Date dateRangeTo);

	/** The value of one metric for the object; zero when it has none. */
	BigDecimal getValue(KPI_MetricCalculation calculationType, IBASE_Object forInstance);

	/** The value of one metric out of computed results; zero when it is absent. */
	BigDecimal getValue(KPI_MetricCalculation calculationType, Map<KPI_MetricCalculation, CockpitKpiValue> data);
}
