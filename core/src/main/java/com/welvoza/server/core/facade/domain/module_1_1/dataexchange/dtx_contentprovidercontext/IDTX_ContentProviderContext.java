package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A data exchange context: the outside system (content provider) an object was taken from, known by its external key.
 */
public interface IDTX_ContentProviderContext extends IBASE_Object {

	/** The content provider the context belongs to. */
	DTX_ContentProvider getDxcontentprovider();

	void setDxcontentprovider(DTX_ContentProvider dxcontentprovider);
}
