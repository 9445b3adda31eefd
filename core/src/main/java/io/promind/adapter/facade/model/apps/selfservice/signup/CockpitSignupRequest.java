package io.promind.adapter.facade.model.apps.selfservice.signup;

import java.io.Serializable;

/**
 * A request to sign up: the person (first and last name, email), the signup token it came with and whether the terms were agreed to.
 */
public class CockpitSignupRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstname;

	private String lastname;

	private String email;

	private String token;

	private boolean agree;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}
}
