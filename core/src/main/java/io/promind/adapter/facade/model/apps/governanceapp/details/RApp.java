/*
 * Serializable bean for one app record in the simulation data; all four fields are strings and
 * start null.
 */
package io.promind.adapter.facade.model.apps.governanceapp.details;

import java.io.Serializable;

/**
 * A service (app) in the simulation data and the eco system it belongs to.
 */
public class RApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	/**
	 * Refers to an eco system by id text only, not by object reference; nothing here checks that a
	 * record with this id exists.
	 */
	private String ecoSystemId;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEcoSystemId() {
		return ecoSystemId;
	}

	public void setEcoSystemId(String ecoSystemId) {
		this.ecoSystemId = ecoSystemId;
	}
}
