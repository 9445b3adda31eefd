package com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formfielddefinition;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of one field of a form definition: its item identifier (the key its value is handed on under), title, control, tooltip, whether it is required, its default value (may hold an expression) and its allowed values (one "key=Name" a line).
 */
public interface IFORMS_FormFieldDefinition extends IBASE_Object {

	FORMS_FormDefinition getFormDefinition();

	void setFormDefinition(FORMS_FormDefinition formDefinition);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getFieldTitle();

	void setFieldTitle(String fieldTitle);

	String getFieldControl();

	void setFieldControl(String fieldControl);

	String getFieldTooltip();

	void setFieldTooltip(String fieldTooltip);

	Boolean getFieldRequired();

	void setFieldRequired(Boolean fieldRequired);

	String getFieldDefaultValue();

	void setFieldDefaultValue(String fieldDefaultValue);

	String getFieldAllowedValues();

	void setFieldAllowedValues(String fieldAllowedValues);
}
