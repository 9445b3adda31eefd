package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A named group of sync fields of a context (e.g. the default push or pull fields).
 */
public interface IDTX_SyncFieldGroup extends IBASE_Object {


	DTX_ContentProviderContext getDxforcontext();

	void setDxforcontext(DTX_ContentProviderContext dxforcontext);

	List<DTX_SyncField> getDxfields();

	void setDxfields(List<DTX_SyncField> dxfields);

	void addDxfields(DTX_SyncField entry);

	/** The relationships followed when an item is imported with this group. */
	List<DTX_Relationship> getDxrelationships();

	void setDxrelationships(List<DTX_Relationship> dxrelationships);
}
