package com.welvoza.server.core.repository.module_1_1.item.item_productgroup;

import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ITEM_ProductGroup objects.
 */
public interface ITEM_ProductGroupRepository extends Repository<ITEM_ProductGroup, String> {
}
