package com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_navigation.IUSERXP_Navigation;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_interactivemedia.CONTENT_InteractiveMedia;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * An entry of a navigation (menu or footer) of the user interface.
 */
@Entity
public class USERXP_Navigation extends BASE_Object implements IUSERXP_Navigation {

	private static final long serialVersionUID = 1L;

	/** Whether the navigation is a top-level entry (else shown only as a child). */
	private Boolean rootElement;

	/** The icon of the entry. */
	private String navigationIcon;

	/** Position among its siblings (ascending). */
	private Integer sortOrder;

	/** Posts with this tag are shown as featured articles of the entry. */
	@ManyToOne(fetch = FetchType.LAZY)
	private TAG_Tag featuredArticlesTag;

	/** The sites the navigation is shown on; none: shown in the apps only. */
	@ManyToMany
	@JoinTable(name = "USERXP_Navigation_forSites")
	private List<CMS_Site> forSites = new ArrayList<>();

	/** The child navigations. */
	@ManyToMany
	@JoinTable(name = "USERXP_Navigation_children")
	private List<USERXP_Navigation> children = new ArrayList<>();

	/** The image of the entry. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	/** What the client does on the entry. */
	@Enumerated(EnumType.STRING)
	private USERXP_ActionType stepActionType;

	/** The address to navigate or redirect to. */
	private String stepPageUrl;

	/** The page to navigate to. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page stepNavigateToPage;

	/** The interactive media to open. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_InteractiveMedia stepNavigateInteractiveMedia;

	/** The process to start. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessModel stepProcessReferenceStart;

	/** The id of the dashboard to open. */
	private String stepOpenDashboardId;

	/** Whether the target is shown as a full page. */
	private Boolean fullPage;

	public USERXP_Navigation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_Navigation(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Boolean getRootElement() {
		return rootElement;
	}

	@Override
	public void setRootElement(Boolean rootElement) {
		this.rootElement = rootElement;
	}

	@Override
	public String getNavigationIcon() {
		return navigationIcon;
	}

	@Override
	public void setNavigationIcon(String navigationIcon) {
		this.navigationIcon = navigationIcon;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public TAG_Tag getFeaturedArticlesTag() {
		return featuredArticlesTag;
	}

	@Override
	public void setFeaturedArticlesTag(TAG_Tag featuredArticlesTag) {
		this.featuredArticlesTag = featuredArticlesTag;
	}

	@Override
	public List<CMS_Site> getForSites() {
		return forSites;
	}

	@Override
	public void setForSites(List<CMS_Site> forSites) {
		this.forSites = forSites;
	}

	@Override
	public List<USERXP_Navigation> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<USERXP_Navigation> children) {
		this.children = children;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public USERXP_ActionType getStepActionType() {
		return stepActionType;
	}

	@Override
	public void setStepActionType(USERXP_ActionType stepActionType) {
		this.stepActionType = stepActionType;
	}

	@Override
	public String getStepPageUrl() {
		return stepPageUrl;
	}

	@Override
	public void setStepPageUrl(String stepPageUrl) {
		this.stepPageUrl = stepPageUrl;
	}

	@Override
	public CMS_Page getStepNavigateToPage() {
		return stepNavigateToPage;
	}

	@Override
	public void setStepNavigateToPage(CMS_Page stepNavigateToPage) {
		this.stepNavigateToPage = stepNavigateToPage;
	}

	@Override
	public CONTENT_InteractiveMedia getStepNavigateInteractiveMedia() {
		return stepNavigateInteractiveMedia;
	}

	@Override
	public void setStepNavigateInteractiveMedia(CONTENT_InteractiveMedia stepNavigateInteractiveMedia) {
		this.stepNavigateInteractiveMedia = stepNavigateInteractiveMedia;
	}

	@Override
	public PROCESS_ProcessModel getStepProcessReferenceStart() {
		return stepProcessReferenceStart;
	}

	@Override
	public void setStepProcessReferenceStart(PROCESS_ProcessModel stepProcessReferenceStart) {
		this.stepProcessReferenceStart = stepProcessReferenceStart;
	}

	@Override
	public String getStepOpenDashboardId() {
		return stepOpenDashboardId;
	}

	@Override
	public void setStepOpenDashboardId(String stepOpenDashboardId) {
		this.stepOpenDashboardId = stepOpenDashboardId;
	}

	@Override
	public Boolean getFullPage() {
		return fullPage;
	}

	@Override
	public void setFullPage(Boolean fullPage) {
		this.fullPage = fullPage;
	}
}
