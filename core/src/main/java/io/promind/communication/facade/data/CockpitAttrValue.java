package io.promind.communication.facade.data;

import java.io.Serializable;

/**
 * One allowed value of an attribute: the key that is stored, the name shown and a description.
 */
public class CockpitAttrValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private String description;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
