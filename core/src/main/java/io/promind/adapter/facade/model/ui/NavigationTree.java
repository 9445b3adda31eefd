package io.promind.adapter.facade.model.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A navigation (user menu or site footer) of the client: its top-level entries, each with its children.
 */
public class NavigationTree implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NavigationTreeEntry> items = new ArrayList<>();

	/** Adds a top-level entry and gives it. */
	public NavigationTreeEntry addEntry(String title, String description, String icon) {
		NavigationTreeEntry entry = new NavigationTreeEntry(title, icon);
		entry.setDescription(description);
		items.add(entry);
		return entry;
	}

	public List<NavigationTreeEntry> getItems() {
		return items;
	}
}
