/*
 * Carries what a client shows for one metric calculation: the IKPIMetric and its stored result
 * entry, and three values (calculated, planned and reference), each as a Number, formatted text, a
 * date and a CockpitRestDefault for actions. Target achievement follows the same raw, formatted
 * and action form. Threshold data comes as the full list, the matched threshold, a text form of
 * the list and a history entry for a change. The class nests itself through timeSeries, so one
 * instance can hold earlier values as further instances. The two lists with add methods start null
 * and are created on the first add.
 */
package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPICalculationResultEntry;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype.KPIChartType;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metric.IKPIMetric;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold.IKPIThreshold;
import io.promind.adapter.facade.model.CockpitRestDefault;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The calculated details of one metric: its actual, planned and comparison values (with their dates, texts and actions), the target achievement, the thresholds and the one matched, the chart type and the stored values as time series.
 */
public class KPIMetricCalculationDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private IKPIMetric metric;
	private IKPICalculationResultEntry metricResultEntry;
	/**
	 * Colour string for this metric's value, kept apart from the goal-level colour that
	 * KPIGoalDetails carries.
	 */
	private String indicatorColor;
	/**
	 * Raw value as a Number, next to its ready-made text in calculatedValueFormatted; nothing here
	 * keeps the two in step, so whoever sets one must also set the other.
	 */
	private Number calculatedValue;
	private String calculatedValueFormatted;
	private Date calculatedValueDate;
	private CockpitRestDefault calculatedValueActionInfo;
	/**
	 * Same four-part pattern as the calculated value: number, text, date and action.
	 */
	private Number plannedValue;
	private String plannedValueFormatted;
	private Date plannedValueDate;
	private CockpitRestDefault plannedValueActionInfo;
	/**
	 * Third value of the pattern, the comparison value a client shows against the calculated one.
	 */
	private Number refValue;
	private String refValueFormatted;
	private Date refValueDate;
	private CockpitRestDefault refValueActionInfo;
	/**
	 * A Float, unlike the Number fields of the three values, with its own text and action; null
	 * when no achievement was set.
	 */
	private Float targetAchievment;
	private String targetAchievmentFormatted;
	private CockpitRestDefault targetAchievmentActionInfo;
	/**
	 * All thresholds of the metric, null until set; threshold holds the one matched, and nothing
	 * here ties that to this list.
	 */
	private List<IKPIThreshold> thresholdList;
	private IKPIThreshold threshold;
	/**
	 * Text form of the thresholds, set independently of thresholdList, so the two differ if only
	 * one of them is updated.
	 */
	private String thresholdListString;
	/**
	 * A KPIThresholdHistoryEntry describing a change of the matched threshold, or null when none
	 * was set.
	 */
	private KPIThresholdHistoryEntry thresholdChangedEntry;
	private KPIChartType displayAsChartType;
	/**
	 * Each element is another instance of this class, one per stored value; the field is null
	 * until it is set or until addTimeSeries creates it.
	 */
	private List<KPIMetricCalculationDetails> timeSeries;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public IKPIMetric getMetric() {
		return metric;
	}

	public void setMetric(IKPIMetric metric) {
		this.metric = metric;
	}

	public IKPICalculationResultEntry getMetricResultEntry() {
		return metricResultEntry;
	}

	public void setMetricResultEntry(IKPICalculationResultEntry metricResultEntry) {
		this.metricResultEntry = metricResultEntry;
	}

	public String getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorColor(String indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public Number getCalculatedValue() {
		return calculatedValue;
	}

	public void setCalculatedValue(Number calculatedValue) {
		this.calculatedValue = calculatedValue;
	}

	public String getCalculatedValueFormatted() {
		return calculatedValueFormatted;
	}

	public void setCalculatedValueFormatted(String calculatedValueFormatted) {
		this.calculatedValueFormatted = calculatedValueFormatted;
	}

	public Date getCalculatedValueDate() {
		return calculatedValueDate;
	}

	public void setCalculatedValueDate(Date calculatedValueDate) {
		this.calculatedValueDate = calculatedValueDate;
	}

	public CockpitRestDefault getCalculatedValueActionInfo() {
		return calculatedValueActionInfo;
	}

	public void setCalculatedValueActionInfo(CockpitRestDefault calculatedValueActionInfo) {
		this.calculatedValueActionInfo = calculatedValueActionInfo;
	}

	public Number getPlannedValue() {
		return plannedValue;
	}

	public void setPlannedValue(Number plannedValue) {
		this.plannedValue = plannedValue;
	}

	public String getPlannedValueFormatted() {
		return plannedValueFormatted;
	}

	public void setPlannedValueFormatted(String plannedValueFormatted) {
		this.plannedValueFormatted = plannedValueFormatted;
	}

	public Date getPlannedValueDate() {
		return plannedValueDate;
	}

	public void setPlannedValueDate(Date plannedValueDate) {
		this.plannedValueDate = plannedValueDate;
	}

	public CockpitRestDefault getPlannedValueActionInfo() {
		return plannedValueActionInfo;
	}

	public void setPlannedValueActionInfo(CockpitRestDefault plannedValueActionInfo) {
		this.plannedValueActionInfo = plannedValueActionInfo;
	}

	public Number getRefValue() {
		return refValue;
	}

	public void setRefValue(Number refValue) {
		this.refValue = refValue;
	}

	public String getRefValueFormatted() {
		return refValueFormatted;
	}

	public void setRefValueFormatted(String refValueFormatted) {
		this.refValueFormatted = refValueFormatted;
	}

	public Date getRefValueDate() {
		return refValueDate;
	}

	public void setRefValueDate(Date refValueDate) {
		this.refValueDate = refValueDate;
	}

	public CockpitRestDefault getRefValueActionInfo() {
		return refValueActionInfo;
	}

	public void setRefValueActionInfo(CockpitRestDefault refValueActionInfo) {
		this.refValueActionInfo = refValueActionInfo;
	}

	public Float getTargetAchievment() {
		return targetAchievment;
	}

	public void setTargetAchievment(Float targetAchievment) {
		this.targetAchievment = targetAchievment;
	}

	public String getTargetAchievmentFormatted() {
		return targetAchievmentFormatted;
	}

	public void setTargetAchievmentFormatted(String targetAchievmentFormatted) {
		this.targetAchievmentFormatted = targetAchievmentFormatted;
	}

	public CockpitRestDefault getTargetAchievmentActionInfo() {
		return targetAchievmentActionInfo;
	}

	public void setTargetAchievmentActionInfo(CockpitRestDefault targetAchievmentActionInfo) {
		this.targetAchievmentActionInfo = targetAchievmentActionInfo;
	}

	public List<IKPIThreshold> getThresholdList() {
		return thresholdList;
	}

	public void setThresholdList(List<IKPIThreshold> thresholdList) {
		this.thresholdList = thresholdList;
	}

	public IKPIThreshold getThreshold() {
		return threshold;
	}

	public void setThreshold(IKPIThreshold threshold) {
		this.threshold = threshold;
	}

	public String getThresholdListString() {
		return thresholdListString;
	}

	public void setThresholdListString(String thresholdListString) {
		this.thresholdListString = thresholdListString;
	}

	public KPIThresholdHistoryEntry getThresholdChangedEntry() {
		return thresholdChangedEntry;
	}

	public void setThresholdChangedEntry(KPIThresholdHistoryEntry thresholdChangedEntry) {
		this.thresholdChangedEntry = thresholdChangedEntry;
	}

	public KPIChartType getDisplayAsChartType() {
		return displayAsChartType;
	}

	public void setDisplayAsChartType(KPIChartType displayAsChartType) {
		this.displayAsChartType = displayAsChartType;
	}

	public List<KPIMetricCalculationDetails> getTimeSeries() {
		return timeSeries;
	}

	public void setTimeSeries(List<KPIMetricCalculationDetails> timeSeries) {
		this.timeSeries = timeSeries;
	}

	/** Appends an entry to the time series (made when there is none yet). */
	public void addTimeSeries(KPIMetricCalculationDetails timeSeriesEntry) {
		// Lazy creation leaves the field null for details that never get a time series, so readers
		// of getTimeSeries must allow for null as well as for an empty list.
		if (timeSeries == null) {
			timeSeries = new ArrayList<>();
		}
		// Appends in call order and sorts nothing by date, so callers add entries in the order
		// they should appear.
		timeSeries.add(timeSeriesEntry);
	}

	/**
	 * Has a getter but no setter, so addFormAction is the only way to fill it, and it stays null
	 * until the first call.
	 */
	private List<io.promind.adapter.facade.model.forms.CockpitFormAction> formActions;

	public List<io.promind.adapter.facade.model.forms.CockpitFormAction> getFormActions() {
		return formActions;
	}

	/** Adds an action (e.g. a drill-down) offered with the value (the list is made when there is none yet). */
	public void addFormAction(io.promind.adapter.facade.model.forms.CockpitFormAction formAction) {
		// The first call creates the list, and getFormActions returns null before that.
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
