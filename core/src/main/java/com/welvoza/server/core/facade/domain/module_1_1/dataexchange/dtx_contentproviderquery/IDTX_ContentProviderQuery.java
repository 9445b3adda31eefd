package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A query of a data exchange context that selects the items to take from the outside system.
 */
public interface IDTX_ContentProviderQuery extends IBASE_Object {
}
