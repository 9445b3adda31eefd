package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;

/**
 * A change the client may make on an object, named by the field it changes.
 */
public class CockpitChangeSetAllowedChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldId;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
