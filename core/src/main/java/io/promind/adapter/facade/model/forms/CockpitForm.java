package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A form the client can show, e.g. to create or edit objects of a result, known by its name.
 */
public class CockpitForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formName;

	private java.util.List<CockpitFormProperty> formProperties = new java.util.ArrayList<>();

	private CockpitFormType formType;

	private java.util.List<CockpitFormAction> formActions = new java.util.ArrayList<>();

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public java.util.List<CockpitFormProperty> getFormProperties() {
		return formProperties;
	}

	public CockpitForm() {
	}

	public CockpitForm(CockpitFormType formType, String formName) {
		this.formType = formType;
		this.formName = formName;
	}

	public CockpitFormType getFormType() {
		return formType;
	}

	public void addFormProperty(CockpitFormProperty formProperty) {
		formProperties.add(formProperty);
	}

	public java.util.List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(CockpitFormAction formAction) {
		formActions.add(formAction);
	}
}
