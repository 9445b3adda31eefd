package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;
import java.util.List;

/**
 * The changes a client sends in one go, one entry per object.
 */
public class CockpitDataChangeSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CockpitDataChangeSetEntry> entries;

	public List<CockpitDataChangeSetEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<CockpitDataChangeSetEntry> entries) {
		this.entries = entries;
	}
}
