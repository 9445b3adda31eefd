package com.welvoza.server.core.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Facts about the request's system side.
 */
public class SysUtils {

	/** The address (IP) the request came from: the first of X-Forwarded-For behind a proxy, else the remote address. */
	public static String getClientIpAddress(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			return StringUtils.trim(StringUtils.substringBefore(forwarded, ","));
		}
		return request.getRemoteAddr();
	}
}
