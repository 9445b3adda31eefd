package io.promind.adapter.facade.model;

import java.io.Serializable;

/**
 * A key with a value, as a search carries its filters.
 */
public class KeyValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private Object value;

	public KeyValuePair() {
	}

	public KeyValuePair(String key, Object value) {
		this.key = key;
		this.value = value;
	}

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
