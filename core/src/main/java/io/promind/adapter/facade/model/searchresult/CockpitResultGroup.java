package io.promind.adapter.facade.model.searchresult;

import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.communication.facade.data.ICockpitResultFilterGroup;
import io.promind.communication.facade.data.ICockpitResultGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of result entries. Entries can also be given by id only (dataIds), to be resolved into data later;
 * filter groups offer the client filters on the entries.
 */
public class CockpitResultGroup implements ICockpitResultGroup, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String itemIdentifier;
	private String title;
	private List<CockpitRestDefaultBase> data;
	private List<String> dataIds;
	private List<ICockpitResultFilterGroup> filterGroups;
	private Integer totalCount;
	private Integer startIndex;
	private Integer pageSize;
	/** The index after the last entry of the page. */
	private Integer endIndex;
	/** Whether the group takes the entries that fit no other group (e.g. "unassigned" on a board). */
	private Boolean defaultGroup;

	public CockpitResultGroup() {
	}

	/** A group of a board: its title, its id (the value its entries have) and whether it takes the entries of no other group. */
	public CockpitResultGroup(String title, String id, boolean defaultGroup) {
		this.title = title;
		this.id = id;
		this.itemIdentifier = id;
		this.defaultGroup = defaultGroup;
	}

	public Boolean getDefaultGroup() {
		return defaultGroup;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public List<CockpitRestDefaultBase> getData() {
		return data;
	}

	public void addData(CockpitRestDefaultBase entry) {
		if (data == null) {
			data = new ArrayList<>();
		}
		data.add(entry);
	}

	/** Adds an entry given as an object; only result entries (CockpitRestDefaultBase) are kept. */
	public void addData(Object entry) {
		if (entry instanceof CockpitRestDefaultBase) {
			addData((CockpitRestDefaultBase) entry);
		}
	}

	public List<String> getDataIds() {
		return dataIds;
	}

	public void addDataId(String dataId) {
		if (dataIds == null) {
			dataIds = new ArrayList<>();
		}
		dataIds.add(dataId);
	}

	public List<ICockpitResultFilterGroup> getFilterGroups() {
		return filterGroups;
	}

	public void addFilterGroup(ICockpitResultFilterGroup filterGroup) {
		if (filterGroups == null) {
			filterGroups = new ArrayList<>();
		}
		filterGroups.add(filterGroup);
	}

	/** How many entries matched in all, of which data holds the page from startIndex. */
	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/** How the client shows the group (e.g. displayValue, xAxis, yAxis of dimensional data), by name. */
	private java.util.Map<String, Object> metadata;

	public java.util.Map<String, Object> getMetadata() {
		return metadata;
	}

	public void addMetadata(String key, Object value) {
		if (metadata == null) {
			metadata = new java.util.LinkedHashMap<>();
		}
		metadata.put(key, value);
	}

	/** Adds the entries, in their order. */
	public void addData(java.util.List<? extends CockpitRestDefaultBase> entries) {
		if (entries != null) {
			for (CockpitRestDefaultBase entry : entries) {
				addData(entry);
			}
		}
	}

	/** Replaces the entries with those of the list that are result entries (CockpitRestDefaultBase). */
	public void setData(List<?> entries) {
		data = null;
		if (entries != null) {
			for (Object entry : entries) {
				addData(entry);
			}
		}
	}

	public Integer getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(Integer endIndex) {
		this.endIndex = endIndex;
	}

	/** The most entries the group shows. */
	private Integer maxResults;

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
}
