package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of work item, as an outside tool defines it.
 */
public interface ICCM_ItemType extends IBASE_Object {
}
