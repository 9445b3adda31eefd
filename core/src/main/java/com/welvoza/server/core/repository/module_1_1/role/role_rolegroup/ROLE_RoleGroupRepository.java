package com.welvoza.server.core.repository.module_1_1.role.role_rolegroup;

import com.welvoza.server.core.domain.module_1_1.role.role_rolegroup.ROLE_RoleGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_RoleGroup objects.
 */
public interface ROLE_RoleGroupRepository extends Repository<ROLE_RoleGroup, String> {
}
