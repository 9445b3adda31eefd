package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An operation of a data exchange context, such as an import or a push, with its field group.
 */
public interface IDTX_ContentProviderOperation extends IBASE_Object {
}
