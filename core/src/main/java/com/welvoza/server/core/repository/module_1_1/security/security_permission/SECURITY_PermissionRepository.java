package com.welvoza.server.core.repository.module_1_1.security.security_permission;

import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SECURITY_Permission objects.
 */
public interface SECURITY_PermissionRepository extends Repository<SECURITY_Permission, String> {
}
