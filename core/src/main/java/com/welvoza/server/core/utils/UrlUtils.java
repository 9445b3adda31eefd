package com.welvoza.server.core.utils;

/**
 * The address this program is reached at, from the setting {@code cockpit.server.baseurl}; it
 * always ends with '/'.
 */
public class UrlUtils {

	public static String getCockpitBaseUrl() {
		String baseUrl = AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.server.baseurl", "http://localhost:8080/");
		return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}
}
