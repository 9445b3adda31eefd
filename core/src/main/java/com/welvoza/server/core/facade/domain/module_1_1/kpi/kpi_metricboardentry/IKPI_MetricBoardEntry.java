package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboardentry;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * One widget of a KPI board: the metric value it shows (goal, metric assignment, scorecard, object
 * and key suffix), a related assignment shown beside it, the chart type, an expression eval run on
 * the values ("current", "related"), a sub title and the dashboards to drill down into.
 */
public interface IKPI_MetricBoardEntry extends IBASE_Object {

	KPI_Goal getForGoal();

	void setForGoal(IKPI_Goal forGoal);

	String getForGoalId();

	KPI_MetricAssignment getForMetricAssignment();

	void setForMetricAssignment(IKPI_MetricAssignment forMetricAssignment);

	String getForMetricAssignmentId();

	String getForMetricAssignmentSuffix();

	void setForMetricAssignmentSuffix(String forMetricAssignmentSuffix);

	BSC_Scorecard getForBsc();

	void setForBsc(IBSC_Scorecard forBsc);

	String getForBscId();

	String getCalcValueContext();

	void setCalcValueContext(String calcValueContext);

	KPI_MetricAssignment getRelatedToMetricAssignment();

	void setRelatedToMetricAssignment(IKPI_MetricAssignment relatedToMetricAssignment);

	String getRelatedToMetricAssignmentId();

	KPI_MetricDefinition getMetricDefinition();

	void setMetricDefinition(IKPI_MetricDefinition metricDefinition);

	KPI_ChartType getChartType();

	void setChartType(KPI_ChartType chartType);

	String getEval();

	void setEval(String eval);

	String getEvalEvalResult();

	void setEvalEvalResult(String evalEvalResult);

	/** The sub title in the current user's language, else in the other one. */
	String getSubjectMLStringSub();

	String getSubjectMLStringSub_de();

	void setSubjectMLStringSub_de(String subjectMLStringSub_de);

	String getSubjectMLStringSub_en();

	void setSubjectMLStringSub_en(String subjectMLStringSub_en);

	List<DASHBOARD_Dashboard> getDrilldownDashboards();

	void setDrilldownDashboards(List<DASHBOARD_Dashboard> drilldownDashboards);
}
