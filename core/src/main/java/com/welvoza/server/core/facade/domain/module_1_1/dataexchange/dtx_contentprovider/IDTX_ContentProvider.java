package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An outside system (content provider, e.g. a remote adapter) the data exchange connects, known by its
 * external key.
 */
public interface IDTX_ContentProvider extends IBASE_Object {

	DTX_Type getDxtype();

	void setDxtype(DTX_Type dxtype);
}
