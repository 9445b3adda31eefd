package io.promind.adapter.facade.model.apps.organizationapp;

import java.io.Serializable;

/**
 * A member to be made in a business unit: the person's names, whether it gets a login (user) with
 * its user name, password and e-mail address, and the name of the business unit.
 */
public class BusinessUnitAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean user;

	private String firstname;

	private String lastname;

	private String username;

	private String password;

	private String email;

	private String businessUnitName;

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBusinessUnitName() {
		return businessUnitName;
	}

	public void setBusinessUnitName(String businessUnitName) {
		this.businessUnitName = businessUnitName;
	}
}
