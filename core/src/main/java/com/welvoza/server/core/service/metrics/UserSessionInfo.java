package com.welvoza.server.core.service.metrics;

import java.io.Serializable;
import java.util.Date;

/**
 * What the program knows of a user's sessions since it started: the login and the time of its last
 * request (the last update of its session).
 */
public class UserSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String username;

	private volatile Date sessionJunkLastUpdate;

	public UserSessionInfo(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The time of the user's last request. */
	public Date getSessionJunkLastUpdate() {
		return sessionJunkLastUpdate;
	}

	public void setSessionJunkLastUpdate(Date sessionJunkLastUpdate) {
		this.sessionJunkLastUpdate = sessionJunkLastUpdate;
	}
}
