package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A person of an outside system (a contributor) who created or changed data, or takes part in a chat as a guest.
 */
public interface IDTX_Contributor extends IBASE_Object {

}
