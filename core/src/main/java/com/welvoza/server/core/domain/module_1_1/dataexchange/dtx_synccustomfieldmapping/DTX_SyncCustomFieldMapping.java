/*
 * JPA entity that maps one DTX_SyncField, held as a lazy reference, to a field id and name, a
 * boxed list-type flag and a many-to-many list of allowed BASE_CustomFieldValue entries. The list
 * starts empty, and addFieldValuesAllowed grows it without repeats.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTX_SyncCustomFieldMapping;

import javax.persistence.Entity;

/**
 * How a sync field maps to a field of the outside tool (field id, name, list type).
 */
@Entity
public class DTX_SyncCustomFieldMapping extends BASE_Object implements IDTX_SyncCustomFieldMapping {

	private static final long serialVersionUID = 1L;

	public DTX_SyncCustomFieldMapping() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_SyncCustomFieldMapping(boolean initDefaults) {
		super(initDefaults);
	}

	private String fieldId;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	private String fieldName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_SyncField syncField;

	public DTX_SyncField getSyncField() {
		return syncField;
	}

	public void setSyncField(DTX_SyncField syncField) {
		this.syncField = syncField;
	}

	private Boolean fieldIsListType;

	public Boolean getFieldIsListType() {
		return fieldIsListType;
	}

	public void setFieldIsListType(Boolean fieldIsListType) {
		this.fieldIsListType = fieldIsListType;
	}

	@ManyToMany
	private List<BASE_CustomFieldValue> fieldValuesAllowed = new ArrayList<>();

	public List<BASE_CustomFieldValue> getFieldValuesAllowed() {
		return fieldValuesAllowed;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show in this
	 * entity; passing null makes addFieldValuesAllowed throw NullPointerException.
	 */
	public void setFieldValuesAllowed(List<BASE_CustomFieldValue> fieldValuesAllowed) {
		this.fieldValuesAllowed = fieldValuesAllowed;
	}

	/**
	 * Skips null and any entry already present by equals; contains scans the list, so each add
	 * takes time linear in its size.
	 */
	public void addFieldValuesAllowed(BASE_CustomFieldValue entry) {
		if (entry != null && !fieldValuesAllowed.contains(entry)) {
			fieldValuesAllowed.add(entry);
		}
	}
}
