package io.promind.adapter.facade.model.apps.kpiapp;

import java.io.Serializable;
import java.util.List;

/**
 * The data a metric value was calculated from (stored as JSON with the value): its entries.
 */
public class KPICalculation implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<KPICalculationEntry> entries;

	public List<KPICalculationEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<KPICalculationEntry> entries) {
		this.entries = entries;
	}
}
