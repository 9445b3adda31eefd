package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment;

import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import java.util.Date;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;

/**
 * A metric assigned to an object; the nodes of aggregation models.
 */
public interface IKPI_MetricAssignment extends IBASE_Object {

	ORGANIZATION_BusinessUnit getResponsibleUnit();

	void setResponsibleUnit(IORGANIZATION_BusinessUnit responsibleUnit);

	ORGANIZATION_Assignment getResponsibleRole();

	void setResponsibleRole(IORGANIZATION_Assignment responsibleRole);

	KPI_Metric getMetric();

	/** The id of the metric; null without one. */
	String getMetricId();

	void setMetric(IKPI_Metric metric);

	KPI_MetricDefinition getMetricDefinition();

	void setMetricDefinition(IKPI_MetricDefinition metricDefinition);

	String getDefaultStyleBackgroundColor();

	void setDefaultStyleBackgroundColor(String defaultStyleBackgroundColor);

	KPI_ChartType getChartType();

	void setChartType(KPI_ChartType chartType);

	String getMetricCalculation();

	void setMetricCalculation(String metricCalculation);

	String getMetricCalculationEvalResult();

	void setMetricCalculationEvalResult(String metricCalculationEvalResult);

	/** From when on the metric is calculated again. */
	Date getMetricCalculationAfter();

	void setMetricCalculationAfter(Date metricCalculationAfter);

	Boolean getRootNode();

	void setRootNode(Boolean rootNode);

	/** The goals that relate this assignment. */
	List<KPI_Goal> getGoals();

	/** The child nodes whose values this node results from. */
	List<KPI_MetricAssignment> getMetricChildren();

	void setMetricChildren(List<KPI_MetricAssignment> metricChildren);
}
