package com.welvoza.server.core.domain.module_1_1.system.base.base_customfield;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * The definition of a custom field that objects can carry values for.
 */
@Entity
public class BASE_CustomField extends BASE_Object implements IBASE_CustomField {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private BASE_CustomFieldType fieldType;

	public BASE_CustomField() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_CustomField(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BASE_CustomFieldType getFieldType() {
		return fieldType;
	}

	@Override
	public void setFieldType(BASE_CustomFieldType fieldType) {
		this.fieldType = fieldType;
	}

	private Boolean fieldForInternalUse;

	public Boolean getFieldForInternalUse() {
		return fieldForInternalUse;
	}

	public void setFieldForInternalUse(Boolean fieldForInternalUse) {
		this.fieldForInternalUse = fieldForInternalUse;
	}

	/** The id of the field in this program (as clients name it). */
	public String getCockpitId() {
		return getId();
	}
}
