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

	/**
	 * The address this program is reached at as the request saw it: scheme, host, port and context
	 * path of the request, ending with '/'; the setting's address without a request.
	 */
	public static String getCockpitBaseUrlWithContext(javax.servlet.http.HttpServletRequest request) {
		if (request == null) {
			return getCockpitBaseUrl();
		}
		String baseUrl = org.springframework.web.servlet.support.ServletUriComponentsBuilder.fromContextPath(request).build().toUriString();
		return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}
}
