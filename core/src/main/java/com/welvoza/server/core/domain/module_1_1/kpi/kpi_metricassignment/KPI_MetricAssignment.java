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
}
