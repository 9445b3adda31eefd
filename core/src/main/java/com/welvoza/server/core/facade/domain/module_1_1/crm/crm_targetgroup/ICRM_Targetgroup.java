package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_targetgroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A target group of marketing.
 */
public interface ICRM_Targetgroup extends IBASE_Object {
}
