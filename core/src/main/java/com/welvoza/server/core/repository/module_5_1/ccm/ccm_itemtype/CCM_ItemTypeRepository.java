package com.welvoza.server.core.repository.module_5_1.ccm.ccm_itemtype;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_ItemType objects.
 */
public interface CCM_ItemTypeRepository extends Repository<CCM_ItemType, String> {
}
