package io.promind.adapter.facade.model.searchresult;

import io.promind.communication.facade.data.ICockpitResultFilterGroup;
import io.promind.communication.facade.data.ICockpitResultGroup;

import java.io.Serializable;
import java.util.List;

/**
 * A filter offered on a result: the field it filters on, its title and the values to choose from.
 */
public class CockpitResultFilterGroup implements ICockpitResultFilterGroup, Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;
	private String title;
	private List<ICockpitResultGroup> children;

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

	@Override
	public List<ICockpitResultGroup> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<ICockpitResultGroup> children) {
		this.children = children;
	}

	private String icon;
	private String sortField;
	private String sortDirection;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** The field the values are sorted by, and the direction (asc, desc). */
	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	private boolean activated;

	/** Whether the client shows the filter switched on from the start. */
	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/** The position of the filter among the filters. */
	private Integer sortOrder;

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
