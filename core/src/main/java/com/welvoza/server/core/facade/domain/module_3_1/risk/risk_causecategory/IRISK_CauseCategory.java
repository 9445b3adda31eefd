package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causecategory;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A category that groups risk causes.
 */
public interface IRISK_CauseCategory extends IBASE_Object {
}
