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

	/** The actions the client runs after the form was submitted (e.g. notify, close the dialog). */
	private java.util.List<CockpitFormAction> postFormActions;

	/** The changes of its fields that the last presubmit made (new values, fields shown or hidden). */
	private java.util.List<CockpitFormPropertyChange> formPropertyChanges = new java.util.ArrayList<>();

	public void setFormActions(java.util.List<CockpitFormAction> formActions) {
		this.formActions = formActions;
	}

	public java.util.List<CockpitFormAction> getPostFormActions() {
		return postFormActions;
	}

	public void addPostFormAction(CockpitFormAction postFormAction) {
		if (postFormActions == null) {
			postFormActions = new java.util.ArrayList<>();
		}
		postFormActions.add(postFormAction);
	}

	public java.util.List<CockpitFormPropertyChange> getFormPropertyChanges() {
		return formPropertyChanges;
	}

	/**
	 * The form for reading only (e.g. of a completed task): this form, with every field read-only
	 * and no actions.
	 */
	public CockpitForm convertToInline() {
		for (CockpitFormProperty property : formProperties) {
			property.setReadonly(true);
		}
		formActions = new java.util.ArrayList<>();
		return this;
	}

	/** The form's action with this item identifier; null when it has none. */
	public CockpitFormAction getFormActionByIdentifier(String itemIdentifier) {
		if (formActions != null && itemIdentifier != null) {
			for (CockpitFormAction action : formActions) {
				if (itemIdentifier.equals(action.getItemIdentifier())) {
					return action;
				}
			}
		}
		return null;
	}
}
