/*
 * Persists a content page with its addresses, attachments, blocks, roles, tags and display
 * settings. Four named queries find pages by address, list the pages that are not object pages,
 * list pages by an external key pattern and find pages by tag. Its four lists start as empty
 * ArrayLists from field initializers, whichever constructor runs, and addBlocks appends to the
 * block list directly.
 */
package com.welvoza.server.core.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A content page; pageUrls holds its addresses, one a line.
 */
@NamedQueries({ @NamedQuery(name = "cms_Page.byUrl", query = "SELECT p FROM CMS_Page p WHERE p.pageUrls LIKE :pageUrl"),
		@NamedQuery(name = "cms_Page.cmsPages", query = "SELECT p FROM CMS_Page p WHERE p.objectPage IS NULL OR p.objectPage = FALSE ORDER BY p.objname"),
		@NamedQuery(name = "cms_Page.cmsPagesForApps", query = "SELECT p FROM CMS_Page p WHERE p.objexternalkey LIKE :likeExternalKey ORDER BY p.objname"),
		@NamedQuery(name = "cms_Page.byTag", query = "SELECT DISTINCT p FROM CMS_Page p JOIN p.tags t WHERE t = :tag") })
@Entity
public class CMS_Page extends BASE_Object implements ICMS_Page {

	private static final long serialVersionUID = 1L;

	// byUrl matches this text with LIKE, so the caller must put % wildcards in the parameter. With
	// one line per address, a value without wildcards matches only a page whose whole text equals
	// it; for example "%/shop%" finds a page whose lines include "/shop/cart".
	@Lob
	private String pageUrls;

	// Named join tables per list keep these relations apart from other entities' lists of the same
	// types. These many-to-many lists use the default fetch, which for ManyToMany is lazy.
	@ManyToMany
	@JoinTable(name = "CMS_Page_attachments")
	private List<CONTENT_Document> attachments = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "CMS_Page_blocks")
	private List<CMS_PageBlock> blocks = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_PageBlock titleOverrideFromBlock;

	private String titleDetail;

	// Nullable; cmsPages treats null like false, so only an explicit TRUE removes a page from that
	// list.
	private Boolean objectPage;

	private String objectPageObjectFallback;

	@ManyToMany
	@JoinTable(name = "CMS_Page_forRoles")
	private List<PROCESS_Role> forRoles = new ArrayList<>();

	private Boolean cacheNoCache;

	// tags is the join that the byTag query walks; DISTINCT there keeps one row per page.
	@ManyToMany
	@JoinTable(name = "CMS_Page_tags")
	private List<TAG_Tag> tags = new ArrayList<>();

	// Nullable order value; the cmsPages query sorts by objname, not by this.
	private Integer sortOrder;

	public CMS_Page() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_Page(boolean initDefaults) {
		// initDefaults only reaches the superclass; either path keeps the field-initialized empty
		// lists.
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

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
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
	public void addBlocks(ICMS_PageBlock block) {
		// Appends with no null or duplicate check. It needs blocks to be non-null, so a
		// setBlocks(null) beforehand makes it throw NullPointerException, and it needs a
		// CMS_PageBlock instance for the cast.
		blocks.add((CMS_PageBlock) block);
	}

	@Override
	public CMS_PageBlock getTitleOverrideFromBlock() {
		return titleOverrideFromBlock;
	}

	@Override
	public void setTitleOverrideFromBlock(CMS_PageBlock titleOverrideFromBlock) {
		this.titleOverrideFromBlock = titleOverrideFromBlock;
	}

	@Override
	public String getTitleDetail() {
		return titleDetail;
	}

	@Override
	public void setTitleDetail(String titleDetail) {
		this.titleDetail = titleDetail;
	}

	@Override
	public Boolean getObjectPage() {
		return objectPage;
	}

	@Override
	public void setObjectPage(Boolean objectPage) {
		this.objectPage = objectPage;
	}

	@Override
	public String getObjectPageObjectFallback() {
		return objectPageObjectFallback;
	}

	@Override
	public void setObjectPageObjectFallback(String objectPageObjectFallback) {
		this.objectPageObjectFallback = objectPageObjectFallback;
	}

	@Override
	public List<PROCESS_Role> getForRoles() {
		return forRoles;
	}

	@Override
	public void setForRoles(List<PROCESS_Role> forRoles) {
		this.forRoles = forRoles;
	}

	@Override
	public Boolean getCacheNoCache() {
		return cacheNoCache;
	}

	@Override
	public void setCacheNoCache(Boolean cacheNoCache) {
		this.cacheNoCache = cacheNoCache;
	}

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
