package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A value assignment of a transfer profile entry: which source value becomes which target value.
 */
public interface IDTX_TransferValueAssignmentEntry extends IBASE_Object {

	DTX_ContentProviderContext getSourceContext();

	void setSourceContext(DTX_ContentProviderContext sourceContext);

	/** Sets it given by its facade (a stored DTX_ContentProviderContext). */
	default void setSourceContext(IDTX_ContentProviderContext sourceContext) {
		setSourceContext((DTX_ContentProviderContext) sourceContext);
	}

	String getSourceContextId();

	DTX_SyncField getSourceField();

	void setSourceField(DTX_SyncField sourceField);

	/** Sets it given by its facade (a stored DTX_SyncField). */
	default void setSourceField(IDTX_SyncField sourceField) {
		setSourceField((DTX_SyncField) sourceField);
	}

	String getSourceFieldId();

	DTX_ContentProviderContext getTargetContext();

	void setTargetContext(DTX_ContentProviderContext targetContext);

	/** Sets it given by its facade (a stored DTX_ContentProviderContext). */
	default void setTargetContext(IDTX_ContentProviderContext targetContext) {
		setTargetContext((DTX_ContentProviderContext) targetContext);
	}

	String getTargetContextId();

	DTX_SyncField getTargetField();

	void setTargetField(DTX_SyncField targetField);

	/** Sets it given by its facade (a stored DTX_SyncField). */
	default void setTargetField(IDTX_SyncField targetField) {
		setTargetField((DTX_SyncField) targetField);
	}

	String getTargetFieldId();

	BASE_CustomFieldValue getSourceNewValueInstance();

	void setSourceNewValueInstance(BASE_CustomFieldValue sourceNewValueInstance);

	/** Sets it given by its facade (a stored BASE_CustomFieldValue). */
	default void setSourceNewValueInstance(IBASE_CustomFieldValue sourceNewValueInstance) {
		setSourceNewValueInstance((BASE_CustomFieldValue) sourceNewValueInstance);
	}

	String getSourceNewValueInstanceId();

	String getSourceNewValueString();

	void setSourceNewValueString(String sourceNewValueString);

	BASE_CustomFieldValue getTargetNewValueInstance();

	void setTargetNewValueInstance(BASE_CustomFieldValue targetNewValueInstance);

	/** Sets it given by its facade (a stored BASE_CustomFieldValue). */
	default void setTargetNewValueInstance(IBASE_CustomFieldValue targetNewValueInstance) {
		setTargetNewValueInstance((BASE_CustomFieldValue) targetNewValueInstance);
	}

	String getTargetNewValueInstanceId();

	String getTargetNewValueString();

	void setTargetNewValueString(String targetNewValueString);

	String getSkipif();

	void setSkipif(String skipif);
}
