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

	/**
	 * Logs an exception by its message code, with the object it happened for and the values that go
	 * with it.
	 */
	public static void addException(Throwable exception, Object context, String code, String[] params) {
		LOGGER.error("{} {} {}", code, context, params != null ? Arrays.toString(params) : "[]", exception);
	}

	/**
	 * Logs a warning by its message code and the values that go with it.
	 */
	public static void addWarning(String code, Object... params) {
		LOGGER.warn("{} {}", code, params != null ? Arrays.deepToString(params) : "[]");
	}

	/**
	 * Logs an exception with the object it happened for.
	 */
	public static void addException(Throwable exception, Object context) {
		LOGGER.error("Exception for {}", context, exception);
	}

	/**
	 * Logs an information by its message code and the values that go with it.
	 */
	public static void addInfo(String code, Object... params) {
		LOGGER.info("{} {}", code, params != null ? Arrays.deepToString(params) : "[]");
	}

	/**
	 * The text of the message code (messages*.properties, in the locale's language, the current
	 * user's for null) with its parameters ({0}, {1} …) filled in, prefixed by the code when withCode;
	 * the code itself when there is no text.
	 */
	public static String getMessageText(boolean withCode, String code, java.util.Locale locale, String[] params) {
		String text = com.welvoza.server.common.utils.ResourcesUtil.getInstance().getPropertyLocalized(code, locale);
		if (text != null && params != null && params.length > 0) {
			text = java.text.MessageFormat.format(text, (Object[]) params);
		}
		return withCode && text != null && !text.equals(code) ? code + ": " + text : text;
	}

	/**
	 * Logs a message of the severity given with its title and details.
	 */
	public static void addGenericMessage(io.promind.logging.model.Severity severity, String title, String details) {
		if (io.promind.logging.model.Severity.ERROR.equals(severity)) {
			LOGGER.error("{}: {}", title, details);
		} else if (io.promind.logging.model.Severity.WARN.equals(severity)) {
			LOGGER.warn("{}: {}", title, details);
		} else {
			LOGGER.info("{}: {}", title, details);
		}
	}
}
