package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_domain;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A governance domain.
 */
public interface IGOVERNANCE_Domain extends IBASE_Object {
}
