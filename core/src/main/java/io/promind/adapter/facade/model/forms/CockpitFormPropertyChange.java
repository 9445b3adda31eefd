package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A change of a form field that a presubmit made: the field and its new value.
 */
public class CockpitFormPropertyChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;
	private Object value;

	public CockpitFormPropertyChange() {
	}

	public CockpitFormPropertyChange(String itemIdentifier, Object value) {
		this.itemIdentifier = itemIdentifier;
		this.value = value;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public Object getValue() {
		return value;
	}
}
