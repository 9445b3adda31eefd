package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;

/**
 * An operation of a data exchange context, such as an import or a push, with its field group.
 */
public interface IDTX_ContentProviderOperation extends IBASE_Object {

	/** The context the operation works on. */
	DTX_ContentProviderContext getDxexternalcontext();

	void setDxexternalcontext(IDTX_ContentProviderContext dxexternalcontext);

	/** The field group the operation reads or writes the items with. */
	DTX_SyncFieldGroup getDxsyncfieldgroup();

	void setDxsyncfieldgroup(IDTX_SyncFieldGroup dxsyncfieldgroup);

	/** How much the operation logs; null keeps the context's level. */
	AUDITLOG_LogLevel getDxloglevel();
}
