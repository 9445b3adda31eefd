package io.promind.utils;

import java.util.regex.Pattern;

/**
 * Checks of the form of values.
 */
public class ValidateUtils {

	private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

	/** Whether the value is a UUID in its usual text form. */
	public static boolean isUUID(String value) {
		return value != null && UUID_PATTERN.matcher(value).matches();
	}

	/** Whether the text means false ("false", "0", "no" or "off", ignoring case and spaces). */
	public static boolean isFalse(String value) {
		String text = value != null ? value.trim() : null;
		return text != null && (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("no") || text.equalsIgnoreCase("off"));
	}

	/** Whether the text says yes (true, yes, on or 1; see StringUtils.getBooleanFromString). */
	public static boolean isTrue(String text) {
		return StringUtils.getBooleanFromString(text);
	}
}
