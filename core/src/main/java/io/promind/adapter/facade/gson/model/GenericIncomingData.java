package io.promind.adapter.facade.gson.model;

import java.util.LinkedHashMap;

/**
 * A JSON object read as it comes (its keys with their values), for data without a class of its own.
 */
public class GenericIncomingData extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** The entries with their values as text (a JSON object or list as its JSON text); null values are left out. */
	public java.util.Map<String, String> toStringMap() {
		java.util.Map<String, String> values = new LinkedHashMap<>();
		for (java.util.Map.Entry<String, Object> entry : entrySet()) {
			Object value = entry.getValue();
			if (value == null) {
				continue;
			}
			if (value instanceof java.util.Map || value instanceof java.util.Collection) {
				values.put(entry.getKey(), io.promind.adapter.facade.gson.GsonCockpit.createDefault().toJson(value));
			} else if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
				// JSON numbers are read as doubles: a whole number keeps its whole form (3, not 3.0)
				values.put(entry.getKey(), String.valueOf(((Double) value).longValue()));
			} else {
				values.put(entry.getKey(), value.toString());
			}
		}
		return values;
	}
}
