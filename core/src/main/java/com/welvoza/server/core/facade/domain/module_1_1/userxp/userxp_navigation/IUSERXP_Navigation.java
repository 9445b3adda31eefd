package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_navigation;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_interactivemedia.CONTENT_InteractiveMedia;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An entry of a navigation (menu or footer) of the user interface.
 */
public interface IUSERXP_Navigation extends IBASE_Object {

	/** Whether the navigation is a top-level entry (else shown only as a child). */
	Boolean getRootElement();

	void setRootElement(Boolean rootElement);

	/** The icon of the entry. */
	String getNavigationIcon();

	void setNavigationIcon(String navigationIcon);

	/** Position among its siblings (ascending). */
	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	/** Posts with this tag are shown as featured articles of the entry. */
	TAG_Tag getFeaturedArticlesTag();

	void setFeaturedArticlesTag(TAG_Tag featuredArticlesTag);

	/** The sites the navigation is shown on; none: shown in the apps only. */
	List<CMS_Site> getForSites();

	void setForSites(List<CMS_Site> forSites);

	/** The child navigations. */
	List<USERXP_Navigation> getChildren();

	void setChildren(List<USERXP_Navigation> children);

	/** The image of the entry. */
	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	/** What the client does on the entry. */
	USERXP_ActionType getStepActionType();

	void setStepActionType(USERXP_ActionType stepActionType);

	/** The address to navigate or redirect to. */
	String getStepPageUrl();

	void setStepPageUrl(String stepPageUrl);

	/** The page to navigate to. */
	CMS_Page getStepNavigateToPage();

	void setStepNavigateToPage(CMS_Page stepNavigateToPage);

	/** The interactive media to open. */
	CONTENT_InteractiveMedia getStepNavigateInteractiveMedia();

	void setStepNavigateInteractiveMedia(CONTENT_InteractiveMedia stepNavigateInteractiveMedia);

	/** The process to start. */
	PROCESS_ProcessModel getStepProcessReferenceStart();

	void setStepProcessReferenceStart(PROCESS_ProcessModel stepProcessReferenceStart);

	/** The id of the dashboard to open. */
	String getStepOpenDashboardId();

	void setStepOpenDashboardId(String stepOpenDashboardId);

	/** Whether the target is shown as a full page. */
	Boolean getFullPage();

	void setFullPage(Boolean fullPage);
}
