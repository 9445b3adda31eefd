package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment;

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

	@Override
	public String getMetricId() {
		return metric != null ? metric.getId() : null;
	}

	@Override
	public void setMetric(IKPI_Metric metric) {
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
		this.metricCalculationAfter = metricCalculationAfter;
	}

	@Override
	public Boolean getRootNode() {
		return rootNode;
	}

	@Override
	public void setRootNode(Boolean rootNode) {
		this.rootNode = rootNode;
	}

	@Override
	public List<KPI_Goal> getGoals() {
		return goals;
	}

	@Override
	public List<KPI_MetricAssignment> getMetricChildren() {
		return metricChildren;
	}

	@Override
	public void setMetricChildren(List<KPI_MetricAssignment> metricChildren) {
		this.metricChildren = metricChildren;
	}
}
