package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_landingpage;

import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;

/**
 * A landing page: a page of its own that campaigns link to.
 */
public interface ICMS_LandingPage extends ICMS_Page {
}
