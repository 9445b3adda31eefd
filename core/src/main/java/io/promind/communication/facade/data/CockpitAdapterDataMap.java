package io.promind.communication.facade.data;

import java.util.List;

/**
 * Records of one item type of an outside tool (e.g. the rows a worker read).
 */
public class CockpitAdapterDataMap implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String itemType;
	private List<CockpitAdapterDataEntry> data;

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public List<CockpitAdapterDataEntry> getData() {
		return data;
	}

	public void setData(List<CockpitAdapterDataEntry> data) {
		this.data = data;
	}

	/** The adapter and context the records were sent for, and when they were received. */
	private String adapterKey;
	private String contextKey;
	private java.util.Date lastUpdate;

	public String getAdapterKey() {
		return adapterKey;
	}

	public void setAdapterKey(String adapterKey) {
		this.adapterKey = adapterKey;
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public java.util.Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(java.util.Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Sets the attribute of the record with this id (its "id" entry), adding the record when there is none
	 * yet: ("4711", "prio", 2) twice with another key gives one record {id=4711, prio=2, …}.
	 */
	public void addDataEntry(String id, String key, Object value) {
		if (data == null) {
			data = new java.util.ArrayList<>();
		}
		CockpitAdapterDataEntry entry = null;
		for (CockpitAdapterDataEntry candidate : data) {
			if (candidate != null && id != null && id.equals(candidate.get("id"))) {
				entry = candidate;
				break;
			}
		}
		if (entry == null) {
			entry = new CockpitAdapterDataEntry();
			entry.put("id", id);
			data.add(entry);
		}
		entry.put(key, value);
	}

}
