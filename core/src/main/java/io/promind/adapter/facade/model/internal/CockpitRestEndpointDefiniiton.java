package io.promind.adapter.facade.model.internal;

import java.io.Serializable;

/**
 * A REST endpoint the server serves (its path patterns).
 */
public class CockpitRestEndpointDefiniiton implements Serializable {

	private static final long serialVersionUID = 1L;

	private String endpoint;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
