package io.promind.communication.facade.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain data keyed by attribute, in the order it was added (e.g. a JSON template a client fills in).
 */
public class CockpitGenericData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> data = new LinkedHashMap<>();

	/** Records of an outside tool carried with the data (e.g. a worker's rows). */
	private CockpitAdapterDataMap dataMap;

	public void addDataEntry(String key, Object value) {
		data.put(key, value);
	}

	/** Adds an entry with the values it may take (e.g. the choices of a form field), kept beside the data by key. */
	public void addDataEntry(String key, Object value, java.util.List<CockpitAttrValue> allowedValues) {
		data.put(key, value);
		if (allowedValues != null && !allowedValues.isEmpty()) {
			this.allowedValues.put(key, allowedValues);
		}
	}

	/** The values each entry may take, by key (only entries that have choices). */
	private Map<String, java.util.List<CockpitAttrValue>> allowedValues = new LinkedHashMap<>();

	public Map<String, java.util.List<CockpitAttrValue>> getAllowedValues() {
		return allowedValues;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public CockpitAdapterDataMap getDataMap() {
		return dataMap;
	}

	public void setDataMap(CockpitAdapterDataMap dataMap) {
		this.dataMap = dataMap;
	}
}
