/*
 * Holds one entry of the client's navigation: a title and icon fixed when it is made, plus
 * optional settings such as the action type, route, target, process key, image and extra data.
 * Entries nest: addChildItem builds a child and appends it to items, then returns it so the caller
 * can fill it in and give it children of its own. Only items exists from the start; routerLink,
 * data, featured and formActions stay null until their first add, so readers of those getters must
 * allow for null.
 */
package io.promind.adapter.facade.model.ui;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of the client's navigation, shown with a title and an icon.
 */
public class NavigationTreeEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;

	/**
	 * Title and icon have no setters, so they cannot change after this; description and the other
	 * fields, sortOrder included, start null.
	 */
	public NavigationTreeEntry(String title, String icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	private String description;
	private Integer sortOrder;
	private USERXPActionType actionType;
	private List<String> routerLink;
	private String targetUri;
	private ObjectRef targetRef;
	private String processKey;
	private ObjectRef primaryImageRef;
	private Map<String, Object> data;
	/**
	 * Made at once and never replaced, so getItems does not return null, unlike the lists that
	 * follow it.
	 */
	private List<NavigationTreeEntry> items = new ArrayList<>();
	private List<NavigationTreeEntry> featured;
	private List<CockpitFormAction> formActions;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public USERXPActionType getActionType() {
		return actionType;
	}

	public void setActionType(USERXPActionType actionType) {
		this.actionType = actionType;
	}

	/** The client route of the entry, as a list of path segments: one link gives a one-element list. */
	public List<String> getRouterLink() {
		return routerLink;
	}

	public void addRouterLink(String link) {
		// The list is made on the first add, and each call appends one segment:
		// addRouterLink("apps") then addRouterLink("tasks") gives [apps, tasks].
		if (routerLink == null) {
			routerLink = new ArrayList<>();
		}
		routerLink.add(link);
	}

	public String getTargetUri() {
		return targetUri;
	}

	public void setTargetUri(String targetUri) {
		this.targetUri = targetUri;
	}

	public ObjectRef getTargetRef() {
		return targetRef;
	}

	public void setTargetRef(ObjectRef targetRef) {
		this.targetRef = targetRef;
	}

	public String getProcessKey() {
		return processKey;
	}

	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	public ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void addData(String key, Object value) {
		if (data == null) {
			// A LinkedHashMap keeps keys in the order they were first added; putting an existing
			// key replaces its value but keeps its place.
			data = new LinkedHashMap<>();
		}
		data.put(key, value);
	}

	/** The child entries. */
	public List<NavigationTreeEntry> getItems() {
		return items;
	}

	/** Adds a child entry and gives it. */
	public NavigationTreeEntry addChildItem(String title, String icon) {
		// The child gets no description; set it on the returned entry.
		NavigationTreeEntry child = new NavigationTreeEntry(title, icon);
		items.add(child);
		return child;
	}

	public List<NavigationTreeEntry> getFeatured() {
		return featured;
	}

	public void addFeatured(NavigationTreeEntry entry) {
		if (featured == null) {
			featured = new ArrayList<>();
		}
		featured.add(entry);
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(CockpitFormAction action) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(action);
	}
}
