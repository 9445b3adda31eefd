/*
 * Persists one node of a metric model: the metric assigned, who is responsible for it, the
 * thresholds that judge it, and its calculation expression with its last result and next due time.
 * It also holds links to child nodes, goals, a risk acceptance, cause and service assignments and
 * report templates. Setters take interface types and narrow them to the concrete entities, so only
 * those entity classes may be passed. Nodes form a graph through metricChildren, and rootNode
 * marks its entry points. The cause, service and report lists share one pattern: add creates the
 * list if needed and skips null and duplicate items, and remove tolerates a null list.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment.IGOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignment;
import javax.persistence.JoinTable;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptance.IRISK_Acceptance;
import com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment.RISK_CauseAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance.RISK_Acceptance;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.ManyToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A metric assigned to an object; the nodes of aggregation models.
 */
@Entity
public class KPI_MetricAssignment extends BASE_Object implements IKPI_MetricAssignment {

	private static final long serialVersionUID = 1L;


	/** The business unit responsible for the metric. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_BusinessUnit responsibleUnit;

	/** The assignment (person in a role) responsible for the metric. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment responsibleRole;

	/** The metric assigned. */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Metric metric;

	/** The assignment's own definition (thresholds); without one the metric's default definition applies. */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricDefinition metricDefinition;

	/** The colour shown when no threshold gives one. */
	private String defaultStyleBackgroundColor;

	/**
	 * Stored by constant name, so renaming a KPI_ChartType constant breaks reading of rows already
	 * stored with the old name.
	 */
	@Enumerated(EnumType.STRING)
	private KPI_ChartType chartType;

	/** The expression that calculates the value of a realtime metric. */
	@Lob
	private String metricCalculation;

	/** The result of the last evaluation of metricCalculation. */
	@Lob
	private String metricCalculationEvalResult;

	/** From when on the metric is calculated again (set after each calculation run). */
	@Temporal(TemporalType.TIMESTAMP)
	private Date metricCalculationAfter;

	/** Whether the node is a root of an aggregation model. */
	private Boolean rootNode;

	/** The goals that relate this assignment (KPI_Goal.relatedMetricAssignments). */
	@ManyToMany(mappedBy = "relatedMetricAssignments")
	private List<KPI_Goal> goals = new ArrayList<>();

	/** The child nodes whose values this node results from. */
	@ManyToMany
	private List<KPI_MetricAssignment> metricChildren = new ArrayList<>();

	public KPI_MetricAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricAssignment(boolean initDefaults) {
		super(initDefaults);
	}


	@Override
	public ORGANIZATION_BusinessUnit getResponsibleUnit() {
		return responsibleUnit;
	}

	@Override
	public void setResponsibleUnit(IORGANIZATION_BusinessUnit responsibleUnit) {
		// Throws ClassCastException for any IORGANIZATION_BusinessUnit that is not an
		// ORGANIZATION_BusinessUnit; null is accepted and clears the unit.
		this.responsibleUnit = (ORGANIZATION_BusinessUnit) responsibleUnit;
	}

	@Override
	public ORGANIZATION_Assignment getResponsibleRole() {
		return responsibleRole;
	}

	@Override
	public void setResponsibleRole(IORGANIZATION_Assignment responsibleRole) {
		this.responsibleRole = (ORGANIZATION_Assignment) responsibleRole;
	}

	@Override
	public KPI_Metric getMetric() {
		return metric;
	}

	/**
	 * Returns null instead of throwing when no metric is set, so callers can read the id of an
	 * unassigned node without a null check. Otherwise it returns the metric's getId.
	 */
	@Override
	public String getMetricId() {
		return metric != null ? metric.getId() : null;
	}

	@Override
	public void setMetric(IKPI_Metric metric) {
		// Only a KPI_Metric or null passes this cast; another IKPI_Metric implementation throws
		// ClassCastException.
		this.metric = (KPI_Metric) metric;
	}

	@Override
	public KPI_MetricDefinition getMetricDefinition() {
		return metricDefinition;
	}

	@Override
	public void setMetricDefinition(IKPI_MetricDefinition metricDefinition) {
		this.metricDefinition = (KPI_MetricDefinition) metricDefinition;
	}

	@Override
	public String getDefaultStyleBackgroundColor() {
		return defaultStyleBackgroundColor;
	}

	@Override
	public void setDefaultStyleBackgroundColor(String defaultStyleBackgroundColor) {
		this.defaultStyleBackgroundColor = defaultStyleBackgroundColor;
	}

	@Override
	public KPI_ChartType getChartType() {
		return chartType;
	}

	@Override
	public void setChartType(KPI_ChartType chartType) {
		this.chartType = chartType;
	}

	@Override
	public String getMetricCalculation() {
		return metricCalculation;
	}

	@Override
	public void setMetricCalculation(String metricCalculation) {
		this.metricCalculation = metricCalculation;
	}

	@Override
	public String getMetricCalculationEvalResult() {
		return metricCalculationEvalResult;
	}

	@Override
	public void setMetricCalculationEvalResult(String metricCalculationEvalResult) {
		this.metricCalculationEvalResult = metricCalculationEvalResult;
	}

	@Override
	public Date getMetricCalculationAfter() {
		return metricCalculationAfter;
	}

	@Override
	public void setMetricCalculationAfter(Date metricCalculationAfter) {
		// The column is a TIMESTAMP, so the time of day is kept along with the date.
		this.metricCalculationAfter = metricCalculationAfter;
	}

	@Override
	public Boolean getRootNode() {
		// Boxed, so it can be null as well as true or false. A caller that unboxes a null result
		// into boolean gets a NullPointerException.
		return rootNode;
	}

	@Override
	public void setRootNode(Boolean rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * This list is the inverse side of the mapping, and KPI_Goal.relatedMetricAssignments owns the
	 * join. Adding to or removing from this list alone is not written to the database; change the
	 * goal's list instead.
	 */
	@Override
	public List<KPI_Goal> getGoals() {
		return goals;
	}

	@Override
	public List<KPI_MetricAssignment> getMetricChildren() {
		return metricChildren;
	}

	/**
	 * Replaces the whole owning list, so the join rows follow the new list on flush. Unlike the
	 * cause, service and report lists, no method here recreates metricChildren after it has been
	 * set to null.
	 */
	@Override
	public void setMetricChildren(List<KPI_MetricAssignment> metricChildren) {
		this.metricChildren = metricChildren;
	}

	/**
	 * Single lazily loaded risk acceptance. The setter below narrows IRISK_Acceptance to
	 * RISK_Acceptance.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_Acceptance riskAcceptance;

	@Override
	public RISK_Acceptance getRiskAcceptance() {
		return riskAcceptance;
	}

	@Override
	public void setRiskAcceptance(IRISK_Acceptance riskAcceptance) {
		this.riskAcceptance = (RISK_Acceptance) riskAcceptance;
	}

	/**
	 * Owning side with an explicitly named join table, so the table name does not depend on the
	 * field name. Each join row pairs this assignment with one cause assignment.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "KPI_MetricAssignment_causeAssignments")
	private List<RISK_CauseAssignment> causeAssignments = new ArrayList<>();

	@Override
	public List<RISK_CauseAssignment> getCauseAssignments() {
		return causeAssignments;
	}

	@Override
	public void setCauseAssignments(List<RISK_CauseAssignment> causeAssignments) {
		this.causeAssignments = causeAssignments;
	}

	/**
	 * Calling this twice with the same cause assignment leaves one entry, because contains checks
	 * equality first. A null item is ignored. The duplicate check scans the list, so its cost
	 * grows with the list size.
	 */
	@Override
	public void addCauseAssignments(IRISK_CauseAssignment item) {
		// Recreates the list after setCauseAssignments(null), so adding still works in that case.
		if (causeAssignments == null) {
			causeAssignments = new ArrayList<>();
		}
		if (item != null && !causeAssignments.contains(item)) {
			// The cast succeeds only for RISK_CauseAssignment instances; any other
			// IRISK_CauseAssignment throws ClassCastException.
			causeAssignments.add((RISK_CauseAssignment) item);
		}
	}

	@Override
	public void removeCauseAssignments(IRISK_CauseAssignment item) {
		// A null list means there is nothing to remove. List.remove drops only the first equal
		// element, which is the only one when every entry came through addCauseAssignments.
		if (causeAssignments != null) {
			causeAssignments.remove(item);
		}
	}

	/**
	 * Uses the same add and remove pattern as causeAssignments, with its own named join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "KPI_MetricAssignment_serviceAssignments")
	private List<GOVERNANCE_ServiceAssignment> serviceAssignments = new ArrayList<>();

	@Override
	public List<GOVERNANCE_ServiceAssignment> getServiceAssignments() {
		return serviceAssignments;
	}

	@Override
	public void setServiceAssignments(List<GOVERNANCE_ServiceAssignment> serviceAssignments) {
		this.serviceAssignments = serviceAssignments;
	}

	@Override
	public void addServiceAssignments(IGOVERNANCE_ServiceAssignment item) {
		if (serviceAssignments == null) {
			serviceAssignments = new ArrayList<>();
		}
		if (item != null && !serviceAssignments.contains(item)) {
			serviceAssignments.add((GOVERNANCE_ServiceAssignment) item);
		}
	}

	@Override
	public void removeServiceAssignments(IGOVERNANCE_ServiceAssignment item) {
		if (serviceAssignments != null) {
			serviceAssignments.remove(item);
		}
	}

	/**
	 * Uses the same add and remove pattern as causeAssignments, with its own named join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "KPI_MetricAssignment_metricReports")
	private List<REPORTS_ReportTemplate> metricReports = new ArrayList<>();

	@Override
	public List<REPORTS_ReportTemplate> getMetricReports() {
		return metricReports;
	}

	@Override
	public void setMetricReports(List<REPORTS_ReportTemplate> metricReports) {
		this.metricReports = metricReports;
	}

	@Override
	public void addMetricReports(IREPORTS_ReportTemplate item) {
		if (metricReports == null) {
			metricReports = new ArrayList<>();
		}
		if (item != null && !metricReports.contains(item)) {
			metricReports.add((REPORTS_ReportTemplate) item);
		}
	}

	@Override
	public void removeMetricReports(IREPORTS_ReportTemplate item) {
		if (metricReports != null) {
			metricReports.remove(item);
		}
	}
}
