package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A category that work items are filed against.
 */
public interface ICCM_Category extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {
}
