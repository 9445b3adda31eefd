package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A criticality level.
 */
public interface IGOVERNANCE_Criticality extends IBASE_Object {
}
