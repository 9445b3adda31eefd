package io.promind.adapter.facade.model.user;

import java.io.Serializable;

/**
 * A run-as request of an SSO user: the username asked for, answered with its login token.
 */
public class CockpitSsoTokenRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String token;

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
