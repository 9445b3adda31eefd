package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An app of the user interface that employment positions are given (e.g. CRM, time tracking).
 */
public interface IUSERXP_App extends IBASE_Object {

	/** The identifier of the app (e.g. APP::1_1::DOMAINADMIN). */
	String getAppidentifier();

	void setAppidentifier(String appidentifier);

	/** The navigations of the app, added to the menu of its users. */
	List<USERXP_Navigation> getNavigations();

	void setNavigations(List<USERXP_Navigation> navigations);

	/** The start page of the app. */
	CMS_Page getIndexPage();

	void setIndexPage(CMS_Page indexPage);
}
