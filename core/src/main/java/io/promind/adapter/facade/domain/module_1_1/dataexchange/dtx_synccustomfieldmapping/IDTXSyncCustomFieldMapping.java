package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * Maps a synchronised field to a field of the outside tool, by the tool's field id and name.
 */
public interface IDTXSyncCustomFieldMapping extends IBASEObject {

	IDTXSyncField getSyncField();

	void setSyncField(IDTXSyncField syncField);

	String getFieldId();

	void setFieldId(String fieldId);

	String getFieldName();

	void setFieldName(String fieldName);
}
