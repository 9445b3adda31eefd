package io.promind.adapter.facade.model.ui;

import java.io.Serializable;

/**
 * An entry of the client's navigation, shown with a title and an icon.
 */
public class NavigationTreeEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;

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
}
