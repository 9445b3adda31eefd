package com.welvoza.server.core.utils.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user context built for work on one object outside a signed-in request: the user it acts as,
 * the object, and the roles it is granted for each app or feature.
 */
public class UserContextUtilExtEntry {

	private final String username;

	private final Object forObject;

	private final Map<String, List<String>> userRoles = new LinkedHashMap<>();

	public UserContextUtilExtEntry(String username, Object forObject) {
		this.username = username;
		this.forObject = forObject;
	}

	public String getUsername() {
		return username;
	}

	public Object getForObject() {
		return forObject;
	}

	/** The roles granted per app or feature (e.g. APP::1_1::PROCESSMANAGEMENT → ROLE_USER). */
	public Map<String, List<String>> getUserRoles() {
		return userRoles;
	}

	/** Grants the role for the app or feature; a role granted twice is kept once. */
	public void addUserRole(String appOrFeature, String role) {
		List<String> roles = userRoles.computeIfAbsent(appOrFeature, key -> new ArrayList<>());
		if (!roles.contains(role)) {
			roles.add(role);
		}
	}
}
