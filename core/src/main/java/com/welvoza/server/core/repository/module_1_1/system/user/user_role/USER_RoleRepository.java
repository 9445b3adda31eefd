package com.welvoza.server.core.repository.module_1_1.system.user.user_role;

import com.welvoza.server.core.domain.module_1_1.system.user.user_role.USER_Role;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_Role objects.
 */
public interface USER_RoleRepository extends Repository<USER_Role, String> {
}
