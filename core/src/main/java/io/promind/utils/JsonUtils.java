package io.promind.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON helpers over gson.
 */
public class JsonUtils {

	/**
	 * Whether the text is a JSON object or array; plain words, numbers and broken JSON are not.
	 */
	public static boolean isJson(String text) {
		if (text == null || text.isBlank()) {
			return false;
		}
		try {
			JsonElement element = JsonParser.parseString(text);
			return element.isJsonObject() || element.isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}

	/** Whether the text is a JSON array. */
	public static boolean isList(String text) {
		if (text == null || text.isBlank()) {
			return false;
		}
		try {
			return JsonParser.parseString(text).isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}

	/** Whether the text is a JSON object or array; with listAllowed false, an array is not. */
	public static boolean isJson(String text, boolean listAllowed) {
		return isJson(text) && (listAllowed || !isList(text));
	}

	/** The object as JSON, indented when pretty. */
	public static String toJson(Object value, boolean pretty) {
		com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder().disableHtmlEscaping();
		if (pretty) {
			builder.setPrettyPrinting();
		}
		return builder.create().toJson(value);
	}

	/** The text as a JSON string value (quoted and escaped); null gives the JSON null. */
	public static String getStringAsJsonValue(String text) {
		return new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(text);
	}
}
