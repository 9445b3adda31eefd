package com.welvoza.server.core.facade.domain.module_1_1.item.item_brand;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A brand that products are sold under.
 */
public interface IITEM_Brand extends IBASE_Object {
}
