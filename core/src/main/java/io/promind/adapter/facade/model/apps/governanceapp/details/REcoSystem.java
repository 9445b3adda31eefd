/*
 * Serializable bean for one eco system record, with three string fields that start null.
 */
package io.promind.adapter.facade.model.apps.governanceapp.details;

import java.io.Serializable;

/**
 * An eco system in the simulation data: its title and the responsible person.
 */
public class REcoSystem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * Stores the responsible person only as id text, so finding the matching RResp record is left
	 * to callers.
	 */
	private String responsibleId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
	}
}
