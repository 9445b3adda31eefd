/*
 * Persists one block of a page: ordering, a lazy style reference, JSON parameters, nested child
 * blocks, a display condition, a style version, two images and per-language subtitles. Its named
 * query returns the distinct pages whose own block list holds the block with a given id; a block
 * that appears only as a child of another block is not found by it. Child blocks start as an empty
 * list from the field initializer under either constructor.
 */
package com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyleversion.CMS_PageBlockStyleVersion;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A block of a page: its style, parameters (JSON), images, child blocks and the condition under which it is shown.
 */
@NamedQuery(name = "cms_pageblock.forPgaes", query = "SELECT DISTINCT p FROM CMS_Page p JOIN p.blocks b WHERE b.id = :blockId")
@Entity
public class CMS_PageBlock extends BASE_Object implements ICMS_PageBlock {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Integer; this class itself sorts nothing by it.
	 */
	private Integer sortOrder;

	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_PageBlockStyle blockStyle;

	/**
	 * Lob text, so parameter JSON of any length fits; it is stored as given, with no parsing or
	 * check in this class.
	 */
	@Lob
	private String blockParams;

	/**
	 * Self-referencing many-to-many through its own join table, so one block can be a child of
	 * several blocks, and a tree is built from block to block.
	 */
	@ManyToMany
	@JoinTable(name = "CMS_PageBlock_childBlocks")
	private List<CMS_PageBlock> childBlocks = new ArrayList<>();

	@Lob
	private String blockDisplayCondition;

	/**
	 * Stored by constant name: renaming a CMS_PageBlockStyleVersion constant leaves stored rows
	 * that no longer map, while reordering the constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private CMS_PageBlockStyleVersion blockStyleVersion;

	/**
	 * Two separate lazy image references; each loads on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image secondaryImage;

	/**
	 * The block keeps its own post-processing text beside the one on CMS_PageBlockStyle; this
	 * class does not combine the two.
	 */
	@Lob
	private String queryResultPostProcessing;

	/**
	 * One column per language instead of a map, so adding a language means a new field, a new
	 * column and a new accessor pair.
	 */
	private String subtitleMLString_de;

	private String subtitleMLString_en;

	// objtemplate (whether the block is a template) is a field of every object, kept by BASE_Object

	public CMS_PageBlock() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_PageBlock(boolean initDefaults) {
		// initDefaults only reaches BASE_Object; childBlocks is non-null either way.
		super(initDefaults);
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
	public CMS_PageBlockStyle getBlockStyle() {
		return blockStyle;
	}

	@Override
	public void setBlockStyle(CMS_PageBlockStyle blockStyle) {
		this.blockStyle = blockStyle;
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
	public List<CMS_PageBlock> getChildBlocks() {
		return childBlocks;
	}

	@Override
	public void setChildBlocks(List<CMS_PageBlock> childBlocks) {
		this.childBlocks = childBlocks;
	}

	@Override
	public String getBlockDisplayCondition() {
		return blockDisplayCondition;
	}

	@Override
	public void setBlockDisplayCondition(String blockDisplayCondition) {
		this.blockDisplayCondition = blockDisplayCondition;
	}

	@Override
	public CMS_PageBlockStyleVersion getBlockStyleVersion() {
		return blockStyleVersion;
	}

	@Override
	public void setBlockStyleVersion(CMS_PageBlockStyleVersion blockStyleVersion) {
		this.blockStyleVersion = blockStyleVersion;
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
	public CONTENT_Image getSecondaryImage() {
		return secondaryImage;
	}

	@Override
	public void setSecondaryImage(CONTENT_Image secondaryImage) {
		this.secondaryImage = secondaryImage;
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
	public String getSubtitleMLString_de() {
		return subtitleMLString_de;
	}

	@Override
	public void setSubtitleMLString_de(String subtitleMLString_de) {
		this.subtitleMLString_de = subtitleMLString_de;
	}

	@Override
	public String getSubtitleMLString_en() {
		return subtitleMLString_en;
	}

	@Override
	public void setSubtitleMLString_en(String subtitleMLString_en) {
		this.subtitleMLString_en = subtitleMLString_en;
	}
}
