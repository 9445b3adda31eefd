package com.welvoza.server.core.facade.domain.module_3_1.req.req_rolesperm;

import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

/**
 * A role and its permissions, as a requirement.
 */
public interface IREQ_RolesPerm extends IREQ_Base {
}
