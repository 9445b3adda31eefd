package com.welvoza.server.core.facade.domain.module_1_1.security.security_permission;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A permission (e.g. PERMISSION::1_1::APPROVEOWNBU, its external key) that assignments, positions and process roles are granted.
 */
public interface ISECURITY_Permission extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {
}
