package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;

import java.util.List;

/**
 * The definition of how a metric is judged: its thresholds.
 */
public interface IKPI_MetricDefinition extends IBASE_Object {

	List<KPI_Threshold> getThresholds();

	void setThresholds(List<KPI_Threshold> thresholds);
}
