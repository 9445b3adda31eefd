package com.welvoza.apps.system.user.api.model;

import java.io.Serializable;

/**
 * The answer of the JWT login: the signed token the client sends as Bearer from then on.
 */
public class AuthToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

	public AuthToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
