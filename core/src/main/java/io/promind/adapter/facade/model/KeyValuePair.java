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

	/** How the value compares (e.g. =, >); null: equals. */
	private String operator;

	public KeyValuePair(String key, String operator, Object value) {
		this(key, value);
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
