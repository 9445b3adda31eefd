package io.promind.adapter.facade.model.analytics;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;

/**
 * A page view that the web front end reports with its request: the page viewed and the object it
 * showed.
 */
public class CockpitAnalyticsEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private ObjectRef pageRef;
	private String cockpitId;

	public ObjectRef getPageRef() {
		return pageRef;
	}

	public void setPageRef(ObjectRef pageRef) {
		this.pageRef = pageRef;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}
}
