package com.welvoza.server.core.facade.domain.module_3_1.services.service_priority;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A priority level.
 */
public interface ISERVICE_Priority extends IBASE_Object {
}
