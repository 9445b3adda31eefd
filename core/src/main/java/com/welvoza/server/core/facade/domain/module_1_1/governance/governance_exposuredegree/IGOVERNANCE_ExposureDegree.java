package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposuredegree;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The degree of an exposure.
 */
public interface IGOVERNANCE_ExposureDegree extends IBASE_Object {
}
