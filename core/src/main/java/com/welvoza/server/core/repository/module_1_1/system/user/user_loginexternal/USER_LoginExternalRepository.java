package com.welvoza.server.core.repository.module_1_1.system.user.user_loginexternal;

import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_LoginExternal objects.
 */
public interface USER_LoginExternalRepository extends Repository<USER_LoginExternal, String> {
}
