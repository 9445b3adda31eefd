package com.welvoza.logging;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the program's coded messages (e.g. LINKS0000001) with their parameters through slf4j.
 */
public class CockpitLogging {

	private static final Logger LOGGER = LoggerFactory.getLogger(CockpitLogging.class);

	/**
	 * Logs an error by its message code and the values that go with it.
	 */
	public static void addError(String code, Object... params) {
		LOGGER.error("{} {}", code, params != null ? Arrays.deepToString(params) : "[]");
	}
}
