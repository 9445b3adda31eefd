package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A barrier (a control that holds back a risk).
 */
public interface IGOVERNANCE_Barrier extends IBASE_Object {

}
