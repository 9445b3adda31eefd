package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentconnprofile;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A connection profile of a content provider: how the program signs in to the outside tool.
 */
public interface IDTX_ContentConnProfile extends IBASE_Object {
}
