package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_site;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A website: its index pages, the addresses (referers) it is served at, one a line, and its settings (JSON).
 */
public interface ICMS_Site extends IBASE_Object {

	/** The index page for signed-in users. */
	CMS_Page getIndexPage();

	void setIndexPage(CMS_Page indexPage);

	/** The index page for visitors. */
	CMS_Page getIndexPagePublic();

	void setIndexPagePublic(CMS_Page indexPagePublic);

	/** The addresses the site is served at, one a line. */
	String getForReferers();

	void setForReferers(String forReferers);

	/** The settings (JSON) of the site, e.g. publicPageKeys, loginRequired. */
	String getSiteParams();

	void setSiteParams(String siteParams);

	/** The settings (JSON) for visitors; the site params where blank. */
	String getSiteParamsPublic();

	void setSiteParamsPublic(String siteParamsPublic);

	List<CMS_PageBlock> getBlocks();

	void setBlocks(List<CMS_PageBlock> blocks);

	List<USERXP_Navigation> getFooterNavigations();

	void setFooterNavigations(List<USERXP_Navigation> footerNavigations);
}
