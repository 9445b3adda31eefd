package io.promind.adapter.facade.model.metrics;

import java.io.Serializable;

/**
 * A fact stored with a KPI value (e.g. the region or product it was counted for): its key and
 * value.
 */
public class CockpitKpiFactValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private Object value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
