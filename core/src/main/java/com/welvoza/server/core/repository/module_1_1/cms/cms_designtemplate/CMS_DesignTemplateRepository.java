package com.welvoza.server.core.repository.module_1_1.cms.cms_designtemplate;

import com.welvoza.server.core.domain.module_1_1.cms.cms_designtemplate.CMS_DesignTemplate;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CMS_DesignTemplate objects.
 */
public interface CMS_DesignTemplateRepository extends Repository<CMS_DesignTemplate, String> {
}
