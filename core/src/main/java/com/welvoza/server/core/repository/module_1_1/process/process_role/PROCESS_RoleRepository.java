package com.welvoza.server.core.repository.module_1_1.process.process_role;

import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_Role objects.
 */
public interface PROCESS_RoleRepository extends Repository<PROCESS_Role, String> {
}
