package io.promind.adapter.facade.model.transitions;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A value a field may be changed to, with the values allowed below it (a further dimension) and the
 * actions offered for it (e.g. create an object with both values).
 */
public class CockpitChangeSetAllowedValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldId;
	private Object value;
	private List<CockpitChangeSetAllowedValue> allowedValues;
	private List<CockpitFormAction> formActions;

	public CockpitChangeSetAllowedValue() {
	}

	public CockpitChangeSetAllowedValue(String fieldId, Object value) {
		this.fieldId = fieldId;
		this.value = value;
	}

	public String getFieldId() {
		return fieldId;
	}

	public Object getValue() {
		return value;
	}

	public List<CockpitChangeSetAllowedValue> getAllowedValues() {
		return allowedValues;
	}

	public void setAllowedValues(List<CockpitChangeSetAllowedValue> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
