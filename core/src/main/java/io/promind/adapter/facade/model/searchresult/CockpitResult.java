package io.promind.adapter.facade.model.searchresult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A result made of groups of entries, or of entries of one kind (T) given as a whole (data), with
 * the ids of those entries and when the result was made.
 */
public class CockpitResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CockpitResultGroup> results = new ArrayList<>();

	public List<CockpitResultGroup> getResults() {
		return results;
	}

	public void addResults(CockpitResultGroup group) {
		results.add(group);
	}

	private String id;

	private String title;

	private String icon;

	private Integer sortOrder;

	/** The entries of the result given as a whole (e.g. the entries of a notification block). */
	private List<Object> data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}

	/** Adds an entry to the entries given as a whole. */
	public void addData(T entry) {
		if (data == null) {
			data = new ArrayList<>();
		}
		data.add(entry);
	}

	/** The ids of the entries (as the maker of the result keeps them to add each entry once). */
	private List<String> dataIds;

	public List<String> getDataIds() {
		return dataIds;
	}

	public void addDataId(String dataId) {
		if (dataIds == null) {
			dataIds = new ArrayList<>();
		}
		dataIds.add(dataId);
	}

	/** When the result was made. */
	private java.util.Date objcreation;

	public java.util.Date getObjcreation() {
		return objcreation;
	}

	public void setObjcreation(java.util.Date objcreation) {
		this.objcreation = objcreation;
	}
}
