package com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A request for change.
 */
public interface ISERVICE_Rfc extends IBASE_Object {
}
