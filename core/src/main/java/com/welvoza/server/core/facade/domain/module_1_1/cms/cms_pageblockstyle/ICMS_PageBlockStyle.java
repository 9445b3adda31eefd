package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyle;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The style of a page block: the query that fills it, its default parameters (JSON) and a sample of them for new blocks.
 */
public interface ICMS_PageBlockStyle extends IBASE_Object {

	/** The search (CockpitSearch JSON, may hold expressions) whose results fill the block. */
	String getQueryResult();

	void setQueryResult(String queryResult);

	String getQueryResultPostProcessing();

	void setQueryResultPostProcessing(String queryResultPostProcessing);

	/** The default parameters (JSON) of the blocks of this style. */
	String getBlockParams();

	void setBlockParams(String blockParams);

	/** The parameters (JSON) a new block of this style starts with. */
	String getBlockParamsSample();

	void setBlockParamsSample(String blockParamsSample);

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);
}
