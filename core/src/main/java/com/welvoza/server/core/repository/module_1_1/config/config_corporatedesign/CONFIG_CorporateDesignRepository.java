package com.welvoza.server.core.repository.module_1_1.config.config_corporatedesign;

import com.welvoza.server.core.domain.module_1_1.config.config_corporatedesign.CONFIG_CorporateDesign;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONFIG_CorporateDesign objects.
 */
public interface CONFIG_CorporateDesignRepository extends Repository<CONFIG_CorporateDesign, String> {
}
