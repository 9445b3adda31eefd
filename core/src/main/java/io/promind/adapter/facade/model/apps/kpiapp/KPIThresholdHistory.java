package io.promind.adapter.facade.model.apps.kpiapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The history of the thresholds a stored metric value matched (kept as JSON on the value).
 */
public class KPIThresholdHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<KPIThresholdHistoryEntry> history;

	public List<KPIThresholdHistoryEntry> getHistory() {
		return history;
	}

	public void setHistory(List<KPIThresholdHistoryEntry> history) {
		this.history = history;
	}

	/** Appends an entry to the history (made when there is none yet). */
	public void addHistoryEntry(KPIThresholdHistoryEntry historyEntry) {
		if (history == null) {
			history = new ArrayList<>();
		}
		history.add(historyEntry);
	}
}
