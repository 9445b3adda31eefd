package io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition;

import java.io.Serializable;

/**
 * The plain data of a form field.
 */
public class FORMSFormFieldDefinitionImpl implements IFORMSFormFieldDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	private String fieldTitle;

	private String fieldControl;

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getFieldTitle() {
		return fieldTitle;
	}

	public void setFieldTitle(String fieldTitle) {
		this.fieldTitle = fieldTitle;
	}

	public String getFieldControl() {
		return fieldControl;
	}

	public void setFieldControl(String fieldControl) {
		this.fieldControl = fieldControl;
	}
}
