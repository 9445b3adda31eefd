package com.welvoza.server.core.repository.module_1_1.cms.cms_landingpage;

import com.welvoza.server.core.domain.module_1_1.cms.cms_landingpage.CMS_LandingPage;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CMS_LandingPage objects.
 */
public interface CMS_LandingPageRepository extends Repository<CMS_LandingPage, String> {
}
