package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A dimension that governance objects are grouped by.
 */
public interface IGOVERNANCE_Dimension extends IBASE_Object {
}
