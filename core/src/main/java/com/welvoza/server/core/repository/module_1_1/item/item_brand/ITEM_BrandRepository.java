package com.welvoza.server.core.repository.module_1_1.item.item_brand;

import com.welvoza.server.core.domain.module_1_1.item.item_brand.ITEM_Brand;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ITEM_Brand objects.
 */
public interface ITEM_BrandRepository extends Repository<ITEM_Brand, String> {
}
