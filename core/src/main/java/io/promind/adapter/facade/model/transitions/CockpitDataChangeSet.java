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

	/**
	 * What the user entered when confirming the change set (e.g. a note); null on the first request,
	 * which a provider may answer with a confirmation form.
	 */
	private java.util.Map<String, Object> additionalData;

	public java.util.Map<String, Object> getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(java.util.Map<String, Object> additionalData) {
		this.additionalData = additionalData;
	}
}
