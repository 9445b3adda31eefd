package io.promind.adapter.facade.model;

import java.io.Serializable;

/**
 * A reference to an object by its cockpit id, with the uri it can be reached at (e.g. an image url).
 */
public class ObjectRef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String uri;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
