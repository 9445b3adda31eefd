package com.welvoza.server.core.facade.domain.module_1_1.links.link_simplelink;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A link to a web address or a CMS page, grouped by its link type and found by its tags.
 */
public interface ILINK_SimpleLink extends IBASE_Object {

	String getWebUri();

	void setWebUri(String webUri);

	CMS_Page getCmsPage();

	void setCmsPage(CMS_Page cmsPage);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getLinkType();

	void setLinkType(String linkType);

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);
}
