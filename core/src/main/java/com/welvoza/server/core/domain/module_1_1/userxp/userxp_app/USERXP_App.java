package com.welvoza.server.core.domain.module_1_1.userxp.userxp_app;

import javax.persistence.FetchType;

import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app.IUSERXP_App;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * An app of the user interface that employment positions are given (e.g. CRM, time tracking).
 */
@Entity
public class USERXP_App extends BASE_Object implements IUSERXP_App {

	private static final long serialVersionUID = 1L;

	/** The start page of the app. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPage;

	/** The identifier of the app (e.g. APP::1_1::DOMAINADMIN). */
	private String appidentifier;

	/** The navigations of the app, added to the menu of its users. */
	@ManyToMany
	@JoinTable(name = "USERXP_App_navigations")
	private List<USERXP_Navigation> navigations = new ArrayList<>();

	public USERXP_App() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_App(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getAppidentifier() {
		return appidentifier;
	}

	@Override
	public void setAppidentifier(String appidentifier) {
		this.appidentifier = appidentifier;
	}

	@Override
	public List<USERXP_Navigation> getNavigations() {
		return navigations;
	}

	@Override
	public void setNavigations(List<USERXP_Navigation> navigations) {
		this.navigations = navigations;
	}

	@Override
	public CMS_Page getIndexPage() {
		return indexPage;
	}

	@Override
	public void setIndexPage(CMS_Page indexPage) {
		this.indexPage = indexPage;
	}
}
