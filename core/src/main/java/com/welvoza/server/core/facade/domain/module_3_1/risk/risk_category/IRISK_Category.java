package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A category risks are grouped by (one series of the risk matrix).
 */
public interface IRISK_Category extends IBASE_Object {
}
