/*
 * Persists a website: two index pages (indexPage and indexPagePublic), the referer text, two JSON
 * settings texts (siteParams and siteParamsPublic), blocks of its own and its footer navigations.
 * Both list fields start empty from their initializers under either constructor.
 */
package com.welvoza.server.core.domain.module_1_1.cms.cms_site;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_site.ICMS_Site;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A website: its index pages, the addresses (referers) it is served at, one a line, and its settings (JSON).
 */
@Entity
public class CMS_Site extends BASE_Object implements ICMS_Site {

	private static final long serialVersionUID = 1L;

	/**
	 * Two lazy references to CMS_Page; either may be null, and both may point to the same page.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPagePublic;

	/**
	 * Lob text with one address per line; this class neither splits nor checks it.
	 */
	@Lob
	private String forReferers;

	@Lob
	private String siteParams;

	/**
	 * A separate column from siteParams; this class keeps the two independent and merges neither
	 * into the other.
	 */
	@Lob
	private String siteParamsPublic;

	/**
	 * CMS_Site_blocks is a join table apart from CMS_Page_blocks, so a block can hang on the site
	 * and on pages at once.
	 */
	@ManyToMany
	@JoinTable(name = "CMS_Site_blocks")
	private List<CMS_PageBlock> blocks = new ArrayList<>();

	/**
	 * Own join table to USERXP_Navigation. No order column is declared, so list order is kept only
	 * as far as the persistence provider keeps it.
	 */
	@ManyToMany
	@JoinTable(name = "CMS_Site_footerNavigations")
	private List<USERXP_Navigation> footerNavigations = new ArrayList<>();

	public CMS_Site() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_Site(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CMS_Page getIndexPage() {
		return indexPage;
	}

	@Override
	public void setIndexPage(CMS_Page indexPage) {
		this.indexPage = indexPage;
	}

	@Override
	public CMS_Page getIndexPagePublic() {
		return indexPagePublic;
	}

	@Override
	public void setIndexPagePublic(CMS_Page indexPagePublic) {
		this.indexPagePublic = indexPagePublic;
	}

	@Override
	public String getForReferers() {
		return forReferers;
	}

	@Override
	public void setForReferers(String forReferers) {
		this.forReferers = forReferers;
	}

	@Override
	public String getSiteParams() {
		return siteParams;
	}

	@Override
	public void setSiteParams(String siteParams) {
		this.siteParams = siteParams;
	}

	@Override
	public String getSiteParamsPublic() {
		return siteParamsPublic;
	}

	@Override
	public void setSiteParamsPublic(String siteParamsPublic) {
		this.siteParamsPublic = siteParamsPublic;
	}

	@Override
	public List<CMS_PageBlock> getBlocks() {
		return blocks;
	}

	@Override
	public void setBlocks(List<CMS_PageBlock> blocks) {
		this.blocks = blocks;
	}

	@Override
	public List<USERXP_Navigation> getFooterNavigations() {
		return footerNavigations;
	}

	@Override
	public void setFooterNavigations(List<USERXP_Navigation> footerNavigations) {
		this.footerNavigations = footerNavigations;
	}
}
