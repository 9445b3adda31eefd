package com.welvoza.server.core.repository.module_1_1.item.item_product;

import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ITEM_Product objects.
 */
public interface ITEM_ProductRepository extends Repository<ITEM_Product, String> {
}
