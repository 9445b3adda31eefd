package com.welvoza.server.core.repository.module_1_1.privacy.privacy_tomcategory;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_tomcategory.PRIVACY_TomCategory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_TomCategory objects.
 */
public interface PRIVACY_TomCategoryRepository extends Repository<PRIVACY_TomCategory, String> {
}
