/*
 * Stores one custom field's value for one object: forObjectId names the object, forField the
 * attribute it sits under, and customField links lazily to the BASE_CustomField definition. The
 * value can sit in several slots: a large string, a URL, resource and item identifiers, a text
 * with its syntax, or a list of other values. Through the interface, readers get the value from
 * getCustomFieldValue, which reads only the string slot, and the definition's id from
 * getCustomFieldId.
 */
package com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;

/**
 * The value of a custom field on an object.
 */
@Entity
public class BASE_CustomFieldValue extends BASE_Object implements IBASE_CustomFieldValue {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded lazily, so the definition is read only when the getter's result is used;
	 * getCustomFieldId needs just its id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private BASE_CustomField customField;

	/** The id of the object the value belongs to. */
	private String forObjectId;

	/** The attribute of the object the value is kept under (e.g. customfields). */
	private String forField;

	/**
	 * Large-object column for the plain value, the only slot getCustomFieldValue reads.
	 */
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

	private String urlValue;

	public String getUrlValue() {
		return urlValue;
	}

	public void setUrlValue(String urlValue) {
		this.urlValue = urlValue;
	}

	private String resourceIdentifier;

	public String getResourceIdentifier() {
		return resourceIdentifier;
	}

	public void setResourceIdentifier(String resourceIdentifier) {
		this.resourceIdentifier = resourceIdentifier;
	}

	private String itemIdentifier;

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Lob
	private String textValue;

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	/**
	 * Stored as the constant's name, so renaming a BASE_Syntax constant breaks rows saved under
	 * the old name.
	 */
	@Enumerated(EnumType.STRING)
	private BASE_Syntax textSyntax;

	public BASE_Syntax getTextSyntax() {
		return textSyntax;
	}

	public void setTextSyntax(BASE_Syntax textSyntax) {
		this.textSyntax = textSyntax;
	}

	/**
	 * Starts as an empty list. Being a collection, BASE_Object's getDiff and merge skip it, so a
	 * change here shows in the diff only through addRecordedChange, and the caller must copy its
	 * entries when merging.
	 */
	@ManyToMany
	private List<BASE_CustomFieldValue> fieldValues = new ArrayList<>();

	public List<BASE_CustomFieldValue> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(List<BASE_CustomFieldValue> fieldValues) {
		this.fieldValues = fieldValues;
	}

	/**
	 * A value kept only in textValue, urlValue or fieldValues gives null here.
	 */
	@Override
	public String getCustomFieldValue() {
		return getStringValue();
	}

	/**
	 * Gives null when no definition is linked instead of throwing.
	 */
	@Override
	public String getCustomFieldId() {
		return getCustomField() != null ? getCustomField().getId() : null;
	}
}
