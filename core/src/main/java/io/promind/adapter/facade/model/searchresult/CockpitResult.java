package io.promind.adapter.facade.model.searchresult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A result made of groups of entries.
 */
public class CockpitResult implements Serializable {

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
}
