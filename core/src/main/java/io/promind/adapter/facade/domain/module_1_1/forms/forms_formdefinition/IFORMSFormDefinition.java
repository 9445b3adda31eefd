package io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;
import java.util.List;

/**
 * A form of an entity as a client or the help receives it: its kind (formType) and its fields.
 */
public interface IFORMSFormDefinition {

	String getFormType();

	void setFormType(String formType);

	List<IFORMSFormFieldDefinition> getFormFields();

	void setFormFields(List<IFORMSFormFieldDefinition> formFields);
}
