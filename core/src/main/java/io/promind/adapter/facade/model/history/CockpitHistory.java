package io.promind.adapter.facade.model.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The history (timeline) of an object: its entries, as the history providers gave them.
 */
public class CockpitHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CockpitHistoryEntry> entries = new ArrayList<>();

	public List<CockpitHistoryEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<CockpitHistoryEntry> entries) {
		this.entries = entries;
	}
}
