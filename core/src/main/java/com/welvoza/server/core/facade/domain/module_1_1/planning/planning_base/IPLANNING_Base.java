package com.welvoza.server.core.facade.domain.module_1_1.planning.planning_base;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The common side of planning objects: the aggregation node (metric assignment) they are planned
 * for.
 */
public interface IPLANNING_Base extends IBASE_Object {

	KPI_MetricAssignment getAggrNode();
}
