package io.promind.adapter.facade.model;

import io.promind.adapter.facade.model.forms.CockpitAttrActionEndpointType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a client reads (or changes) what an object reference stands for: a list of endpoints, each
 * with its purpose, address and HTTP method.
 */
public class ObjectRefInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Endpoint> endpoints = new ArrayList<>();

	public List<Endpoint> getEndpoints() {
		return endpoints;
	}

	/**
	 * @param contentType the content type of the body sent (null: none)
	 * @param body the body sent to the endpoint (null: none)
	 */
	public void addEndpoint(CockpitAttrActionEndpointType type, String endpoint, HelpMethodContentTypes method, String contentType, Object body) {
		Endpoint entry = new Endpoint();
		entry.type = type;
		entry.endpoint = endpoint;
		entry.method = method;
		entry.contentType = contentType;
		entry.body = body;
		endpoints.add(entry);
	}

	/** One endpoint of an object reference. */
	public static class Endpoint implements Serializable {

		private static final long serialVersionUID = 1L;

		private CockpitAttrActionEndpointType type;
		private String endpoint;
		private HelpMethodContentTypes method;
		private String contentType;
		private Object body;

		public CockpitAttrActionEndpointType getType() {
			return type;
		}

		public String getEndpoint() {
			return endpoint;
		}

		public HelpMethodContentTypes getMethod() {
			return method;
		}

		public String getContentType() {
			return contentType;
		}

		public Object getBody() {
			return body;
		}
	}
}
