package com.welvoza.server.core.repository.module_3_1.req.req_rolesperm;

import com.welvoza.server.core.domain.module_3_1.req.req_rolesperm.REQ_RolesPerm;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REQ_RolesPerm objects.
 */
public interface REQ_RolesPermRepository extends Repository<REQ_RolesPerm, String> {
}
