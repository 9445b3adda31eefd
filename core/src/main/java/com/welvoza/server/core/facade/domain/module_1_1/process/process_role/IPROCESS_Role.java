package com.welvoza.server.core.facade.domain.module_1_1.process.process_role;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A role in processes.
 */
public interface IPROCESS_Role extends IBASE_Object {
}
