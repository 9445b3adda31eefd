package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;

import java.util.List;

/**
 * A goal of a balanced scorecard in one of its dimensions, measured by the metric assignments related to it.
 */
public interface IKPI_Goal extends IBASE_Object {

	BSC_Scorecard getScorecard();

	void setScorecard(IBSC_Scorecard scorecard);

	BSC_Dimension getDimension();

	void setDimension(IBSC_Dimension dimension);

	List<KPI_MetricAssignment> getRelatedMetricAssignments();

	void setRelatedMetricAssignments(List<KPI_MetricAssignment> relatedMetricAssignments);
}
