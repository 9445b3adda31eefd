/*
 * Persists a block style: query text that fills its blocks, post-processing text, default and
 * sample JSON parameters, and tags. A named query returns the distinct styles that carry a given
 * tag entity. All four text fields are Lobs and are stored as given.
 */
package com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyle.ICMS_PageBlockStyle;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;

/**
 * The style of a page block: the query that fills it, its default parameters (JSON) and a sample of them for new blocks.
 */
@NamedQuery(name = "cms_PageBlockStyle.byTag", query = "SELECT DISTINCT s FROM CMS_PageBlockStyle s JOIN s.tags t WHERE t = :tag")
@Entity
public class CMS_PageBlockStyle extends BASE_Object implements ICMS_PageBlockStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * Lob text holding the query; this class stores it and runs nothing.
	 */
	@Lob
	private String queryResult;

	@Lob
	private String queryResultPostProcessing;

	/**
	 * Defaults as JSON text; no parsing or check happens here.
	 */
	@Lob
	private String blockParams;

	@Lob
	private String blockParamsSample;

	/**
	 * Tags join through CMS_PageBlockStyle_tags, the relation the byTag query walks; DISTINCT
	 * there keeps one row per style even when the join repeats it. The list is non-null from its
	 * initializer whichever constructor runs.
	 */
	@ManyToMany
	@JoinTable(name = "CMS_PageBlockStyle_tags")
	private List<TAG_Tag> tags = new ArrayList<>();

	public CMS_PageBlockStyle() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_PageBlockStyle(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getQueryResult() {
		return queryResult;
	}

	@Override
	public void setQueryResult(String queryResult) {
		this.queryResult = queryResult;
	}

	@Override
	public String getQueryResultPostProcessing() {
		return queryResultPostProcessing;
	}

	@Override
	public void setQueryResultPostProcessing(String queryResultPostProcessing) {
		this.queryResultPostProcessing = queryResultPostProcessing;
	}

	@Override
	public String getBlockParams() {
		return blockParams;
	}

	@Override
	public void setBlockParams(String blockParams) {
		this.blockParams = blockParams;
	}

	@Override
	public String getBlockParamsSample() {
		return blockParamsSample;
	}

	@Override
	public void setBlockParamsSample(String blockParamsSample) {
		this.blockParamsSample = blockParamsSample;
	}

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}
}
