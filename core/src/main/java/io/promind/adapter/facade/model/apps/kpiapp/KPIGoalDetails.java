/*
 * Groups one IKPIGoal with what a client needs to draw it: the calculated metric results, an
 * indicator colour string, an optional DataTable of values and a CockpitRestDefault for quick
 * actions. Only the metric result list is created up front; goal, colour, dataTable and actionInfo
 * stay null until set. Dimension.addGoalDetail collects these objects for each dimension.
 */
package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_goal.IKPIGoal;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.apps.dashboardapp.datatable.DataTable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One goal of a scorecard dimension with the calculated values of its metrics, the colour of the goal, the values as a data table and its quick actions.
 */
public class KPIGoalDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private IKPIGoal goal;
	/**
	 * Starts empty and has no add method, so callers append through the getter or replace the
	 * whole list with the setter.
	 */
	private List<KPIMetricCalculationDetails> metricsCalculationResult = new ArrayList<>();
	private String goalIndicatorColor;
	/**
	 * Null unless set, so readers must allow for a goal shown without a table.
	 */
	private DataTable dataTable;
	private CockpitRestDefault actionInfo;

	public IKPIGoal getGoal() {
		return goal;
	}

	public void setGoal(IKPIGoal goal) {
		this.goal = goal;
	}

	public List<KPIMetricCalculationDetails> getMetricsCalculationResult() {
		return metricsCalculationResult;
	}

	public void setMetricsCalculationResult(List<KPIMetricCalculationDetails> metricsCalculationResult) {
		this.metricsCalculationResult = metricsCalculationResult;
	}

	public String getGoalIndicatorColor() {
		return goalIndicatorColor;
	}

	public void setGoalIndicatorColor(String goalIndicatorColor) {
		this.goalIndicatorColor = goalIndicatorColor;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public CockpitRestDefault getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(CockpitRestDefault actionInfo) {
		this.actionInfo = actionInfo;
	}
}
