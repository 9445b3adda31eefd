package com.welvoza.server.core.repository.module_5_1.ccm.ccm_category;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_Category objects.
 */
public interface CCM_CategoryRepository extends Repository<CCM_Category, String> {
}
