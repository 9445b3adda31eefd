/*
 * Holds a form as a type string and a list of field definitions, each set and read as given.
 */
package io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;

import java.io.Serializable;
import java.util.List;

/**
 * The plain data of a form.
 */
public class FORMSFormDefinitionImpl implements IFORMSFormDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	private String formType;

	/**
	 * It has no initialiser, so getFormFields returns null until setFormFields is called. The
	 * setter keeps the caller's list itself, not a copy.
	 */
	private List<IFORMSFormFieldDefinition> formFields;

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public List<IFORMSFormFieldDefinition> getFormFields() {
		return formFields;
	}

	public void setFormFields(List<IFORMSFormFieldDefinition> formFields) {
		this.formFields = formFields;
	}
}
