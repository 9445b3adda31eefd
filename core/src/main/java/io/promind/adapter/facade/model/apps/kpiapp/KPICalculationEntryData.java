package io.promind.adapter.facade.model.apps.kpiapp;

import java.io.Serializable;

/**
 * One calculation entry together with the details of the metric it belongs to, as a widget shows it.
 */
public class KPICalculationEntryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private KPIMetricCalculationDetails metricDetails;
	private KPICalculationEntry entry;

	public KPIMetricCalculationDetails getMetricDetails() {
		return metricDetails;
	}

	public void setMetricDetails(KPIMetricCalculationDetails metricDetails) {
		this.metricDetails = metricDetails;
	}

	public KPICalculationEntry getEntry() {
		return entry;
	}

	public void setEntry(KPICalculationEntry entry) {
		this.entry = entry;
	}

	public KPICalculationEntryData() {
	}

	public KPICalculationEntryData(KPIMetricCalculationDetails metricDetails, KPICalculationEntry entry) {
		this.metricDetails = metricDetails;
		this.entry = entry;
	}
}
