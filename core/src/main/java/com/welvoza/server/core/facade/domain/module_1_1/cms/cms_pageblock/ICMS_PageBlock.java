package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyleversion.CMS_PageBlockStyleVersion;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;

import java.util.List;

/**
 * A block of a page: its style, parameters (JSON), images, child blocks and the condition under which it is shown.
 */
public interface ICMS_PageBlock extends IBASE_ObjectMLWithImage {

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	CMS_PageBlockStyle getBlockStyle();

	void setBlockStyle(CMS_PageBlockStyle blockStyle);

	/** The parameters (JSON, may hold expressions) merged over those of the style. */
	String getBlockParams();

	void setBlockParams(String blockParams);

	List<CMS_PageBlock> getChildBlocks();

	void setChildBlocks(List<CMS_PageBlock> childBlocks);

	/** An expression; the block is left out where it evaluates to false. */
	String getBlockDisplayCondition();

	void setBlockDisplayCondition(String blockDisplayCondition);

	CMS_PageBlockStyleVersion getBlockStyleVersion();

	void setBlockStyleVersion(CMS_PageBlockStyleVersion blockStyleVersion);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	CONTENT_Image getSecondaryImage();

	void setSecondaryImage(CONTENT_Image secondaryImage);

	String getQueryResultPostProcessing();

	void setQueryResultPostProcessing(String queryResultPostProcessing);

	String getSubtitleMLString_de();

	void setSubtitleMLString_de(String subtitleMLString_de);

	String getSubtitleMLString_en();

	void setSubtitleMLString_en(String subtitleMLString_en);

	/** Whether the block is a template that new blocks are made from. */
	Boolean getObjtemplate();

	void setObjtemplate(Boolean objtemplate);
}
