package com.welvoza.server.core.repository.module_1_1.privacy.privacy_datacategory;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_datacategory.PRIVACY_DataCategory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_DataCategory objects.
 */
public interface PRIVACY_DataCategoryRepository extends Repository<PRIVACY_DataCategory, String> {
}
