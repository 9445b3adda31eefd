package com.welvoza.server.core.service.base.model;

import java.io.Serializable;

/**
 * A link an element template of the process designer offers: its title, address and icon.
 */
public class TargetUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String url;

	private String icon;

	public TargetUrl(String title, String url, String icon) {
		this.title = title;
		this.url = url;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
