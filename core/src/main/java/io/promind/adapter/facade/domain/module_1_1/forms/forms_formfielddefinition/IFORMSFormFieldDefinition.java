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

	Boolean getIsRequired();

	void setIsRequired(Boolean isRequired);

	Boolean getIsReadonly();

	void setIsReadonly(Boolean isReadonly);

	/** The custom field data type of the value the field takes, when it stands for a custom field. */
	io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType getFieldCustomFieldDataType();

	void setFieldCustomFieldDataType(io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType fieldCustomFieldDataType);

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	/** The form the field holds (a sub form, e.g. the rows of a table); null for a plain field. */
	io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition getFieldSubform();
}
