package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideraction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An action of a data exchange context: what an adapter writes to the outside system and where.
 */
public interface IDTX_ContentProviderAction extends IBASE_Object {
}
