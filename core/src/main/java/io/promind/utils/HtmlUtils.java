package io.promind.utils;

import java.util.regex.Pattern;

/**
 * Helpers for texts that may hold HTML.
 */
public class HtmlUtils {

	/** An opening, closing or empty tag: "<p>", "</b>", "<br/>", "<a href='x'>". */
	private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9:-]*(\\s[^<>]*)?/?>");

	/**
	 * Whether the text holds at least one HTML tag; null or a text without tags is not HTML.
	 */
	public static boolean isHtml(String text) {
		return text != null && HTML_TAG.matcher(text).find();
	}
}
