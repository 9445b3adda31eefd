/*
 * Describes one chapter of a simulation result: a sort order, an identifier, a title and a list of
 * object references. The constructor sets all four, and each can be changed later through its
 * setter.
 */
package com.welvoza.apps.governance.model;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

public class SimulationResultChapter {
	private int sortOrder;
	private String itemIdentifier;
	private String title;
	private List<ObjectRef> contents;

	public SimulationResultChapter(int sortOrder, String itemIdentifier, String title, List<ObjectRef> contents) {
		this.sortOrder = sortOrder;
		this.itemIdentifier = itemIdentifier;
		this.title = title;
		// Keeps the list reference passed in, so later changes to that list show in the chapter;
		// getAllChapters passes the data object's fields this way.
		this.contents = contents;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ObjectRef> getContents() {
		return contents;
	}

	public void setContents(List<ObjectRef> contents) {
		this.contents = contents;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

}
