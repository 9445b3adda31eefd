package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A field that is synchronised with an outside tool: its type and, for custom fields, the custom field.
 */
public interface IDTXSyncField extends IBASEObject {

	DTXSyncFieldType getFieldType();

	void setFieldType(DTXSyncFieldType fieldType);

	IBASECustomField getCustomField();

	void setCustomField(IBASECustomField customField);
}
