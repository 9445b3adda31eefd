package io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition;

/**
 * A field of a form as a client or the help receives it: its id, its title (a label key) and its control.
 */
public interface IFORMSFormFieldDefinition {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getFieldTitle();

	void setFieldTitle(String fieldTitle);

	String getFieldControl();

	void setFieldControl(String fieldControl);
}
