package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A field of an item type in a content provider context that can be synchronised: a standard field (summary, description …) or a custom field.
 */
@Entity
public class DTX_SyncField extends BASE_Object implements IDTX_SyncField {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private BASE_CustomField customField;

	@Enumerated(EnumType.STRING)
	private DTX_SyncFieldType fieldType;

	public DTX_SyncField() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_SyncField(boolean initDefaults) {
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
	public String getCustomFieldId() {
		return customField != null ? customField.getId() : null;
	}

	@Override
	public DTX_SyncFieldType getFieldType() {
		return fieldType;
	}

	@Override
	public void setFieldType(DTX_SyncFieldType fieldType) {
		this.fieldType = fieldType;
	}
}
