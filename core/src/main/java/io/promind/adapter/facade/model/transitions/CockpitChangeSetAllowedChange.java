package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;
import java.util.List;

/**
 * A change the client may make on an object, named by the field it changes.
 */
public class CockpitChangeSetAllowedChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldId;
	private List<CockpitChangeSetAllowedValue> allowedValues;

	public List<CockpitChangeSetAllowedValue> getAllowedValues() {
		return allowedValues;
	}

	public void setAllowedValues(List<CockpitChangeSetAllowedValue> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
