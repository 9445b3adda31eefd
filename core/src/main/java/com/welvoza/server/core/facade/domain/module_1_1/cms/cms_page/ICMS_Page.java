package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.List;

/**
 * A content page; pageUrls holds its addresses, one a line.
 */
public interface ICMS_Page extends IBASE_ObjectML {

	/** The page's addresses, one a line; the first is the main one. */
	String getPageUrls();

	void setPageUrls(String pageUrls);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	/** The blocks of the page, shown in their sort order. */
	List<CMS_PageBlock> getBlocks();

	void setBlocks(List<CMS_PageBlock> blocks);

	void addBlocks(ICMS_PageBlock block);

	/** The block whose first result gives the page its title. */
	CMS_PageBlock getTitleOverrideFromBlock();

	void setTitleOverrideFromBlock(CMS_PageBlock titleOverrideFromBlock);

	String getTitleDetail();

	void setTitleDetail(String titleDetail);

	/** Whether the page shows an object (given by the request) rather than content of its own. */
	Boolean getObjectPage();

	void setObjectPage(Boolean objectPage);

	String getObjectPageObjectFallback();

	void setObjectPageObjectFallback(String objectPageObjectFallback);

	/** The roles of which a user needs one to see the page; none for everyone. */
	List<PROCESS_Role> getForRoles();

	void setForRoles(List<PROCESS_Role> forRoles);

	/** Whether the rendered page is never kept in the page cache. */
	Boolean getCacheNoCache();

	void setCacheNoCache(Boolean cacheNoCache);

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}
