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

	/** The sign-in provider the person signs up with (basic: with the token sent by mail or SMS; else an outside provider's id). */
	private String provider;

	private String smsnumber;

	/** The address the client goes on to after signing up with an outside provider. */
	private String redirectUri;

	/** The id of the token the new login signs in with after confirming. */
	private String responseTokenId;

	/** The id of the login made for the person. */
	private String userCockpitId;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSmsnumber() {
		return smsnumber;
	}

	public void setSmsnumber(String smsnumber) {
		this.smsnumber = smsnumber;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getResponseTokenId() {
		return responseTokenId;
	}

	public void setResponseTokenId(String responseTokenId) {
		this.responseTokenId = responseTokenId;
	}

	public String getUserCockpitId() {
		return userCockpitId;
	}

	public void setUserCockpitId(String userCockpitId) {
		this.userCockpitId = userCockpitId;
	}
}
