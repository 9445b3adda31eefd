package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyle;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyletype.CMS_PredefinedStyleType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A predefined style (CSS classes) for a part of a page block, offered for the block styles it applies to.
 */
public interface ICMS_PredefinedStyle extends IBASE_Object {

	CMS_PredefinedStyleType getAppliesTo();

	void setAppliesTo(CMS_PredefinedStyleType appliesTo);

	String getPredefinedStyle();

	void setPredefinedStyle(String predefinedStyle);

	List<CMS_PageBlockStyle> getAppliesToBlockStyles();

	void setAppliesToBlockStyles(List<CMS_PageBlockStyle> appliesToBlockStyles);
}
