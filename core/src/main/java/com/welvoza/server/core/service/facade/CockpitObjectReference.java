package com.welvoza.server.core.service.facade;

import java.io.Serializable;

/**
 * A reference from a service to objects it is concerned with, as listed by a service's getReferences().
 * The callers only build and pass on lists of these.
 */
public class CockpitObjectReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String entity;
	private String title;
	private String reason;

	public CockpitObjectReference() {
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	/** The entity name of the object, e.g. module_1_1-comm-comm_message. */
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Why the service lists the object; null when it gives no reason. */
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
