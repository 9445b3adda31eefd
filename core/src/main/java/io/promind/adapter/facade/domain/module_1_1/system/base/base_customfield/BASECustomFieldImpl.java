/*
 * Holds a custom field definition: its value type, unique and external keys, list flag, sync type
 * override and allowed values. The three-argument constructor derives the identifiers from a
 * context code and a key prefix. The no-argument constructor leaves every field null except the
 * allowed-values list, which starts empty.
 */
package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a custom field definition.
 */
public class BASECustomFieldImpl extends BASEObjectMLImpl implements IBASECustomField {

	private static final long serialVersionUID = 1L;

	private BASECustomFieldType fieldType;
	private String objuniquekey;

	public BASECustomFieldImpl() {
	}

	/**
	 * A field known by its identifier within the context (contextCode) whose unique key is the
	 * identifier under the key prefix (prefix.identifier).
	 */
	public BASECustomFieldImpl(String contextCode, String identifier, String uniqueKeyPrefix) {
		// Example: ("ctx", "color", "cf") gives itemIdentifier "color", itemIdentifierUser
		// "ctx.color" and objuniquekey "cf.color". A null argument is joined as the text "null".
		setItemIdentifier(identifier);
		setItemIdentifierUser(contextCode + "." + identifier);
		this.objuniquekey = uniqueKeyPrefix + "." + identifier;
	}

	public BASECustomFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(BASECustomFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public String getObjuniquekey() {
		return objuniquekey;
	}

	public void setObjuniquekey(String objuniquekey) {
		this.objuniquekey = objuniquekey;
	}

	/**
	 * Null means not set, as distinct from false.
	 */
	private Boolean fieldListType;

	public Boolean getFieldListType() {
		return fieldListType;
	}

	public void setFieldListType(Boolean fieldListType) {
		this.fieldListType = fieldListType;
	}

	private String overrideSyncFieldType;

	public String getOverrideSyncFieldType() {
		return overrideSyncFieldType;
	}

	public void setOverrideSyncFieldType(String overrideSyncFieldType) {
		this.overrideSyncFieldType = overrideSyncFieldType;
	}

	/**
	 * The getter returns this live list, so changes made to it by callers land in this object. The
	 * add method appends with no null or duplicate check.
	 */
	private java.util.List<IBASECustomFieldValue> allowedCustomFieldValues = new java.util.ArrayList<>();

	public java.util.List<IBASECustomFieldValue> getAllowedCustomFieldValues() {
		return allowedCustomFieldValues;
	}

	public void addAllowedCustomFieldValues(IBASECustomFieldValue entry) {
		allowedCustomFieldValues.add(entry);
	}

	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}
}
