package io.promind.adapter.facade.domain.module_1_1.forms.forms_validationtype;

/**
 * How much of a form is checked before an action is applied: all fields.
 */
public enum FORMSValidationType {

	FULL;
}
