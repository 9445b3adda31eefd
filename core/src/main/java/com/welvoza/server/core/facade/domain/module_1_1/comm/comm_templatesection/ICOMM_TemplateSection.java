package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_templatesection;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A section of a template: the code (an expression) that renders the page blocks of its block style.
 */
public interface ICOMM_TemplateSection extends IBASE_Object {

	CMS_PageBlockStyle getBlockStyle();

	void setBlockStyle(CMS_PageBlockStyle blockStyle);

	String getSectionCode();

	void setSectionCode(String sectionCode);
}
