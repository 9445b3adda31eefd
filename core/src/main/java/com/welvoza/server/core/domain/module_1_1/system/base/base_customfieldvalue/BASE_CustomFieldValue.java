package com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * The value of a custom field on an object.
 */
@Entity
public class BASE_CustomFieldValue extends BASE_Object implements IBASE_CustomFieldValue {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private BASE_CustomField customField;

	/** The id of the object the value belongs to. */
	private String forObjectId;

	/** The attribute of the object the value is kept under (e.g. customfields). */
	private String forField;

	@Lob
	private String stringValue;

	public BASE_CustomFieldValue() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_CustomFieldValue(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BASE_CustomField getCustomField() {
		return customField;
	}

	@Override
	public void setCustomField(BASE_CustomField customField) {
		this.customField = customField;
	}

	@Override
	public String getForObjectId() {
		return forObjectId;
	}

	@Override
	public void setForObjectId(String forObjectId) {
		this.forObjectId = forObjectId;
	}

	@Override
	public String getStringValue() {
		return stringValue;
	}

	@Override
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	@Override
	public String getForField() {
		return forField;
	}

	@Override
	public void setForField(String forField) {
		this.forField = forField;
	}
}
