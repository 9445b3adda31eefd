package com.welvoza.server.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the JSON bodies of REST requests into maps of values.
 */
public class CockpitRestUtils {

	private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
	}.getType();

	private static final Type LIST_TYPE = new TypeToken<List<Map<String, Object>>>() {
	}.getType();

	/** The JSON object as a map; an empty map for an empty body. */
	public static Map<String, Object> processBodySingle(String body) {
		if (StringUtils.isBlank(body)) {
			return new HashMap<>();
		}
		Map<String, Object> map = new Gson().fromJson(body, MAP_TYPE);
		return map != null ? map : new HashMap<>();
	}

	/** The JSON array of objects as a list of maps; an empty list for an empty body. */
	public static List<Map<String, Object>> processBodyList(String body) {
		if (StringUtils.isBlank(body)) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> list = new Gson().fromJson(body, LIST_TYPE);
		return list != null ? list : new ArrayList<>();
	}
}
