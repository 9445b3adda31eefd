/*
 * Serializable bean for one responsible person, with id, first name and last name as separate
 * strings that start null; REcoSystem points to a person through this id.
 */
package io.promind.adapter.facade.model.apps.governanceapp.details;

import java.io.Serializable;

/**
 * A responsible person in the simulation data.
 */
public class RResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String firstname;
	private String lastname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
}
