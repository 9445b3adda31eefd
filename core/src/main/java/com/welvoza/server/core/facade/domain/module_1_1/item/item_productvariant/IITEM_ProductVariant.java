package com.welvoza.server.core.facade.domain.module_1_1.item.item_productvariant;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A variant of a product.
 */
public interface IITEM_ProductVariant extends IBASE_Object {
}
