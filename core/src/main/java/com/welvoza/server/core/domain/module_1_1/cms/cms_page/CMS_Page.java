package com.welvoza.server.core.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A content page; pageUrls holds its addresses, one a line.
 */
@Entity
public class CMS_Page extends BASE_Object implements ICMS_Page {

	private static final long serialVersionUID = 1L;

	@Lob
	private String pageUrls;

	public CMS_Page() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_Page(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getPageUrls() {
		return pageUrls;
	}

	@Override
	public void setPageUrls(String pageUrls) {
		this.pageUrls = pageUrls;
	}
}
