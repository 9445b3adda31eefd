/*
 * A mutable bean that pairs a key with a value of any type and checks neither of them.
 */
package io.promind.communication.facade.data;

/**
 * One key and value pair of plain data.
 */
public class CockpitGenericDataEntry implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * A null value is accepted and returned unchanged.
	 */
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
