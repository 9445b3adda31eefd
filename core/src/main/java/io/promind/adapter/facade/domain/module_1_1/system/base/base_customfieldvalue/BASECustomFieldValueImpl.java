/*
 * Holds one custom field value: the field definition it belongs to, a string value, a text value,
 * a resource identifier and a list of nested values. getCustomFieldValue reports only the string
 * value, so the other holders are read only through their own getters.
 */
package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a custom field value.
 */
public class BASECustomFieldValueImpl extends BASEObjectImpl implements IBASECustomFieldValue {

	private static final long serialVersionUID = 1L;

	private IBASECustomField customField;
	private String stringValue;

	public IBASECustomField getCustomField() {
		return customField;
	}

	public void setCustomField(IBASECustomField customField) {
		this.customField = customField;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * Returns stringValue alone. A value set only through setTextValue or addFieldValues yields
	 * null here.
	 */
	public Object getCustomFieldValue() {
		return stringValue;
	}

	private String resourceIdentifier;

	public String getResourceIdentifier() {
		return resourceIdentifier;
	}

	public void setResourceIdentifier(String resourceIdentifier) {
		this.resourceIdentifier = resourceIdentifier;
	}

	/**
	 * Starts empty and has no setter, so it is never null. The getter returns the live list, and
	 * addFieldValues appends without null or duplicate checks.
	 */
	private java.util.List<IBASECustomFieldValue> fieldValues = new java.util.ArrayList<>();

	public java.util.List<IBASECustomFieldValue> getFieldValues() {
		return fieldValues;
	}

	public void addFieldValues(IBASECustomFieldValue entry) {
		fieldValues.add(entry);
	}

	private String textValue;

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}
