package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;

/**
 * One field change of a change set entry: the field (e.g. customFields.lat) and its new value.
 */
public class CockpitChangeSetEntryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldId;
	private Object newValue;
	/** The value the field had when the client made the change (e.g. the column a card was dragged from). */
	private Object oldValue;

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}

	/** What the value does to a reference field (link or unlink the object it names); null for a plain value. */
	private CockpitChangeSetDataEntryOperation type;

	public CockpitChangeSetDataEntryOperation getType() {
		return type;
	}

	public void setType(CockpitChangeSetDataEntryOperation type) {
		this.type = type;
	}
}
