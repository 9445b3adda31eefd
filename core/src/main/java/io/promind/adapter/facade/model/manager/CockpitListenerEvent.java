package io.promind.adapter.facade.model.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event a worker's manager runs: the object it is about (key), what to perform (e.g. mon:isreachable) and its parameters.
 */
public class CockpitListenerEvent implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String perform;
	private Map<String, Object> params;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPerform() {
		return perform;
	}

	public void setPerform(String perform) {
		this.perform = perform;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void addParam(String name, Object value) {
		if (params == null) {
			params = new LinkedHashMap<>();
		}
		params.put(name, value);
	}
}
