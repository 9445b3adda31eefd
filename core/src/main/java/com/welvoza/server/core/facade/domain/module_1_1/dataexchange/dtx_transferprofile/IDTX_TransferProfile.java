package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A transfer profile: how objects are converted between two data exchange contexts; context1 is the
 * context the data comes from.
 */
public interface IDTX_TransferProfile extends IBASE_Object {

	DTX_ContentProviderContext getContext1();

	void setContext1(DTX_ContentProviderContext context1);
}
