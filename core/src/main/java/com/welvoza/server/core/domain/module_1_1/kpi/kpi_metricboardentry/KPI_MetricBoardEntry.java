/*
 * Persists one entry shown on a metric board: its source (a goal, a metric assignment with an
 * optional key suffix, or a scorecard) and a second assignment shown beside it. It also holds the
 * definition and chart type used to display it, an eval expression with its last result, a sub
 * title in two language variants and the dashboards reached by drilling down. Each reference has a
 * matching Id getter that returns null when the reference is unset, so callers read ids without
 * null checks. Interface-typed setters narrow to the concrete entity classes and throw
 * ClassCastException for other implementations.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboardentry.IKPI_MetricBoardEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * One widget of a KPI board: the metric value it shows (goal, metric assignment, scorecard, object
 * and key suffix), a related assignment shown beside it, the chart type, an expression eval run on
 * the values ("current", "related"), a sub title and the dashboards to drill down into.
 */
@Entity
public class KPI_MetricBoardEntry extends BASE_Object implements IKPI_MetricBoardEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Goal forGoal;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment forMetricAssignment;

	/**
	 * Plain string, not a reference to KPI_MetricAssignmentKeySuffix, so the mapping does not
	 * check that the suffix exists.
	 */
	private String forMetricAssignmentSuffix;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Scorecard forBsc;

	private String calcValueContext;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment relatedToMetricAssignment;

	/**
	 * This entry's own definition, mapped separately from the metricDefinition held on
	 * forMetricAssignment. The mapping does not tie the two together.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricDefinition metricDefinition;

	/**
	 * Stored by constant name, so renaming a KPI_ChartType constant breaks reading of stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private KPI_ChartType chartType;

	/**
	 * Large object column, so the expression length is not limited by a column size, unlike the
	 * 2000-character sub titles.
	 */
	@Lob
	private String eval;

	@Lob
	private String evalEvalResult;

	/**
	 * Each language variant is limited to 2000 characters by its column length. How longer text is
	 * handled on write depends on the database.
	 */
	@Column(length = 2000)
	private String subjectMLStringSub_de;

	@Column(length = 2000)
	private String subjectMLStringSub_en;

	/**
	 * Owning side of a many-to-many with a default join table. Replacing the list through the
	 * setter changes the join rows on flush.
	 */
	@ManyToMany
	private List<DASHBOARD_Dashboard> drilldownDashboards = new ArrayList<>();

	public KPI_MetricBoardEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricBoardEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_Goal getForGoal() {
		return forGoal;
	}

	@Override
	public void setForGoal(IKPI_Goal forGoal) {
		// Only a KPI_Goal or null passes this cast.
		this.forGoal = (KPI_Goal) forGoal;
	}

	@Override
	public String getForGoalId() {
		return forGoal != null ? forGoal.getId() : null;
	}

	@Override
	public KPI_MetricAssignment getForMetricAssignment() {
		return forMetricAssignment;
	}

	@Override
	public void setForMetricAssignment(IKPI_MetricAssignment forMetricAssignment) {
		this.forMetricAssignment = (KPI_MetricAssignment) forMetricAssignment;
	}

	@Override
	public String getForMetricAssignmentId() {
		// Returns null for an entry without a metric assignment. Otherwise it returns that
		// assignment's id.
		return forMetricAssignment != null ? forMetricAssignment.getId() : null;
	}

	@Override
	public String getForMetricAssignmentSuffix() {
		return forMetricAssignmentSuffix;
	}

	@Override
	public void setForMetricAssignmentSuffix(String forMetricAssignmentSuffix) {
		this.forMetricAssignmentSuffix = forMetricAssignmentSuffix;
	}

	@Override
	public BSC_Scorecard getForBsc() {
		return forBsc;
	}

	@Override
	public void setForBsc(IBSC_Scorecard forBsc) {
		this.forBsc = (BSC_Scorecard) forBsc;
	}

	@Override
	public String getForBscId() {
		return forBsc != null ? forBsc.getId() : null;
	}

	@Override
	public String getCalcValueContext() {
		return calcValueContext;
	}

	@Override
	public void setCalcValueContext(String calcValueContext) {
		this.calcValueContext = calcValueContext;
	}

	@Override
	public KPI_MetricAssignment getRelatedToMetricAssignment() {
		return relatedToMetricAssignment;
	}

	@Override
	public void setRelatedToMetricAssignment(IKPI_MetricAssignment relatedToMetricAssignment) {
		this.relatedToMetricAssignment = (KPI_MetricAssignment) relatedToMetricAssignment;
	}

	@Override
	public String getRelatedToMetricAssignmentId() {
		return relatedToMetricAssignment != null ? relatedToMetricAssignment.getId() : null;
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
	public KPI_ChartType getChartType() {
		return chartType;
	}

	@Override
	public void setChartType(KPI_ChartType chartType) {
		this.chartType = chartType;
	}

	@Override
	public String getEval() {
		return eval;
	}

	@Override
	public void setEval(String eval) {
		this.eval = eval;
	}

	@Override
	public String getEvalEvalResult() {
		return evalEvalResult;
	}

	@Override
	public void setEvalEvalResult(String evalEvalResult) {
		this.evalEvalResult = evalEvalResult;
	}

	@Override
	public String getSubjectMLStringSub() {
		// Chooses between the _de and _en variants through the inherited localized method; the
		// choice rule lives there, not in this class.
		return localized(subjectMLStringSub_de, subjectMLStringSub_en);
	}

	@Override
	public String getSubjectMLStringSub_de() {
		return subjectMLStringSub_de;
	}

	@Override
	public void setSubjectMLStringSub_de(String subjectMLStringSub_de) {
		this.subjectMLStringSub_de = subjectMLStringSub_de;
	}

	@Override
	public String getSubjectMLStringSub_en() {
		return subjectMLStringSub_en;
	}

	@Override
	public void setSubjectMLStringSub_en(String subjectMLStringSub_en) {
		this.subjectMLStringSub_en = subjectMLStringSub_en;
	}

	@Override
	public List<DASHBOARD_Dashboard> getDrilldownDashboards() {
		return drilldownDashboards;
	}

	@Override
	public void setDrilldownDashboards(List<DASHBOARD_Dashboard> drilldownDashboards) {
		this.drilldownDashboards = drilldownDashboards;
	}
}
