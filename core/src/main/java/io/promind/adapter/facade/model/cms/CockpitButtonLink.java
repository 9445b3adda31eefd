package io.promind.adapter.facade.model.cms;

import java.io.Serializable;

/**
 * A button of a web page: its title and the address it leads to.
 */
public class CockpitButtonLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String targetUri;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUri() {
		return targetUri;
	}

	public void setTargetUri(String targetUri) {
		this.targetUri = targetUri;
	}
}
