/*
 * Records who owns a touchpoint as two free text fields, deparemtn and person, with no validation
 * or defaults.
 */
package com.welvoza.apps.crm.model;

public class TouchpointOwner {

	private String deparemtn;
	private String person;

	public String getDeparemtn() {
		return deparemtn;
	}

	public void setDeparemtn(String deparemtn) {
		this.deparemtn = deparemtn;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

}
