/*
 * Holds one form field: its identifier, title and control strings, required and read-only flags, a
 * custom field data type, an external key and an optional sub form. Each is a plain field returned
 * as stored. The sub form is an IFORMSFormDefinition, whose own fields can hold sub forms in turn,
 * so a form can nest to any depth.
 */
package io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition;

import java.io.Serializable;

/**
 * The plain data of a form field.
 */
public class FORMSFormFieldDefinitionImpl implements IFORMSFormFieldDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Like all fields here it starts null, and no constructor fills it.
	 */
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

	/**
	 * A three-state Boolean: null means never set, which is not the same as false.
	 */
	private Boolean isRequired;

	private Boolean isReadonly;

	/**
	 * Typed with the full class name and no import; it stays null for fields with no data type
	 * set.
	 */
	private io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType fieldCustomFieldDataType;

	private String objexternalkey;

	@Override
	public Boolean getIsRequired() {
		return isRequired;
	}

	@Override
	public void setIsRequired(Boolean isRequired) {
		this.isRequired = isRequired;
	}

	@Override
	public Boolean getIsReadonly() {
		return isReadonly;
	}

	@Override
	public void setIsReadonly(Boolean isReadonly) {
		this.isReadonly = isReadonly;
	}

	@Override
	public io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType getFieldCustomFieldDataType() {
		return fieldCustomFieldDataType;
	}

	@Override
	public void setFieldCustomFieldDataType(io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType fieldCustomFieldDataType) {
		this.fieldCustomFieldDataType = fieldCustomFieldDataType;
	}

	@Override
	public String getObjexternalkey() {
		return objexternalkey;
	}

	@Override
	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	/**
	 * It refers back to the form type, which makes the nesting possible.
	 */
	private io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition fieldSubform;

	@Override
	public io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition getFieldSubform() {
		return fieldSubform;
	}

	public void setFieldSubform(io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition fieldSubform) {
		this.fieldSubform = fieldSubform;
	}
}
