/*
 * Declares a metric assignment as a node that ties a metric and a metric definition to a
 * responsible unit and role, a chart type and style, and a calculation expression with its
 * evaluation result. Child assignments form a tree, with a root flag. It also links a risk
 * acceptance, cause assignments, service assignments and report templates. For those three lists,
 * add and remove methods are declared alongside the whole-list setters. Getters return concrete
 * domain classes, and setters for single references take facade interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment.IGOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptance.IRISK_Acceptance;
import com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment.RISK_CauseAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance.RISK_Acceptance;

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

	/**
	 * The metric reference; getMetricId below gives just its id.
	 */
	KPI_Metric getMetric();

	/** The id of the metric; null without one. */
	String getMetricId();

	void setMetric(IKPI_Metric metric);

	/**
	 * The assignment's own metric definition, held beside the default definition declared in the
	 * metric facade.
	 */
	KPI_MetricDefinition getMetricDefinition();

	void setMetricDefinition(IKPI_MetricDefinition metricDefinition);

	String getDefaultStyleBackgroundColor();

	void setDefaultStyleBackgroundColor(String defaultStyleBackgroundColor);

	/**
	 * One of NUMERIC, STOPLIGHT or METERGAUGE.
	 */
	KPI_ChartType getChartType();

	void setChartType(KPI_ChartType chartType);

	/**
	 * The calculation is held as a String, and its evaluation result as a separate String beside
	 * it.
	 */
	String getMetricCalculation();

	void setMetricCalculation(String metricCalculation);

	String getMetricCalculationEvalResult();

	void setMetricCalculationEvalResult(String metricCalculationEvalResult);

	/** From when on the metric is calculated again. */
	Date getMetricCalculationAfter();

	void setMetricCalculationAfter(Date metricCalculationAfter);

	/**
	 * Boolean flag marking a root node of the tree formed through getMetricChildren; as a wrapper
	 * type it can also be null.
	 */
	Boolean getRootNode();

	void setRootNode(Boolean rootNode);

	/** The goals that relate this assignment. */
	List<KPI_Goal> getGoals();

	/** The child nodes whose values this node results from. */
	List<KPI_MetricAssignment> getMetricChildren();

	/**
	 * Child nodes are set only as a whole list, with no add or remove methods, unlike the cause,
	 * service and report lists.
	 */
	void setMetricChildren(List<KPI_MetricAssignment> metricChildren);

	RISK_Acceptance getRiskAcceptance();

	void setRiskAcceptance(IRISK_Acceptance riskAcceptance);

	/**
	 * Cause assignments can be set as a whole list or changed one item at a time via add and
	 * remove. Those take facade interfaces, while the getter returns concrete classes.
	 */
	List<RISK_CauseAssignment> getCauseAssignments();

	void setCauseAssignments(List<RISK_CauseAssignment> causeAssignments);

	void addCauseAssignments(IRISK_CauseAssignment item);

	void removeCauseAssignments(IRISK_CauseAssignment item);

	/**
	 * Same list pattern as the cause assignments, with a whole-list setter plus per-item add and
	 * remove.
	 */
	List<GOVERNANCE_ServiceAssignment> getServiceAssignments();

	void setServiceAssignments(List<GOVERNANCE_ServiceAssignment> serviceAssignments);

	void addServiceAssignments(IGOVERNANCE_ServiceAssignment item);

	void removeServiceAssignments(IGOVERNANCE_ServiceAssignment item);

	/**
	 * The report templates for this metric follow that same pattern.
	 */
	List<REPORTS_ReportTemplate> getMetricReports();

	void setMetricReports(List<REPORTS_ReportTemplate> metricReports);

	void addMetricReports(IREPORTS_ReportTemplate item);

	void removeMetricReports(IREPORTS_ReportTemplate item);
}
