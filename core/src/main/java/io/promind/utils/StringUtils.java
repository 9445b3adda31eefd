package io.promind.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The commons-lang3 string helpers plus the program's own: comma lists, lines and the first non-empty value.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/**
	 * Splits a comma separated text into its trimmed, non-empty entries: "a, b,,c" gives [a, b, c]; null gives
	 * an empty list.
	 */
	public static List<String> getSplittedList(String commaSeparated) {
		List<String> entries = new ArrayList<>();
		if (commaSeparated != null) {
			for (String entry : commaSeparated.split(",")) {
				String trimmed = entry.trim();
				if (!trimmed.isEmpty()) {
					entries.add(trimmed);
				}
			}
		}
		return entries;
	}

	/**
	 * Splits a text into its lines (\n, \r\n or \r); null gives null.
	 */
	public static String[] splitLines(String text) {
		if (text == null) {
			return null;
		}
		return text.split("\\r\\n|\\n|\\r");
	}

	/**
	 * The first value that is neither null nor empty, or null.
	 */
	public static String getFirstNotEmpty(String... values) {
		return firstNonEmpty(values);
	}
}
