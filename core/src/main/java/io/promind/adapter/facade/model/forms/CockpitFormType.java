package io.promind.adapter.facade.model.forms;

/**
 * What a form is for: showing an object, editing it or creating one.
 */
public enum CockpitFormType {
	VIEW, EDIT, CREATE;
}
