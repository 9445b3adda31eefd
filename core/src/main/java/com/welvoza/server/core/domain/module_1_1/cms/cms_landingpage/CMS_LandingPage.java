package com.welvoza.server.core.domain.module_1_1.cms.cms_landingpage;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_landingpage.ICMS_LandingPage;

import javax.persistence.Entity;

/**
 * A landing page: a page of its own that campaigns link to.
 */
@Entity
public class CMS_LandingPage extends CMS_Page implements ICMS_LandingPage {

	private static final long serialVersionUID = 1L;

	public CMS_LandingPage() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_LandingPage(boolean initDefaults) {
		super(initDefaults);
	}
}
