package com.welvoza.server.core.model.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group shown as a bar or a list entry (e.g. a process with its running executions): title,
 * style, the object it stands for and its entries.
 */
public class CockpitGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String style;

	private transient Object instance;

	private List<CockpitGroup> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Object getInstance() {
		return instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public List<CockpitGroup> getItems() {
		return items;
	}

	public void addItem(CockpitGroup item) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.add(item);
	}
}
