/*
 * Serializable bean for one address record of the simulation data; every field is a string and
 * stays null until set.
 */
package io.promind.adapter.facade.model.apps.governanceapp.details;

import java.io.Serializable;

/**
 * An address of the organization in the simulation data: its site, street and number.
 */
public class RAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String site;
	private String street;
	/**
	 * Kept as text rather than a number, so house numbers with letters, such as 12a, fit
	 * unchanged.
	 */
	private String number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
