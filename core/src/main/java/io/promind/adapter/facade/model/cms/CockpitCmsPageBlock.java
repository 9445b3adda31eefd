/*
 * Holds one block of a rendered page as a tree: a block can hold child blocks of its own type,
 * which only newBlock creates because there is no setter for them. Beside the children it holds
 * the result groups of its query, both as a list and as a map keyed by a string.
 */
package io.promind.adapter.facade.model.cms;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A rendered block of a CMS page: its style, the results of its query and its child blocks.
 */
public class CockpitCmsPageBlock extends CockpitRestDefault {

	private static final long serialVersionUID = 1L;

	private CockpitRestDefaultBase blockStyle;
	private String blockStyleVersion;
	private ObjectRef secondaryImageRef;
	private List<CockpitResultGroup> results;
	private Map<String, CockpitResultGroup> additionalResults;
	/**
	 * Stays null until newBlock is first called, so getBlocks returns null rather than an empty
	 * list for a block without children, unlike the page, whose list starts empty.
	 */
	private List<CockpitCmsPageBlock> blocks;

	/** Adds a new child block and gives it. */
	public CockpitCmsPageBlock newBlock() {
		CockpitCmsPageBlock block = new CockpitCmsPageBlock();
		if (blocks == null) {
			blocks = new ArrayList<>();
		}
		blocks.add(block);
		return block;
	}

	public List<CockpitCmsPageBlock> getBlocks() {
		return blocks;
	}

	public CockpitRestDefaultBase getBlockStyle() {
		return blockStyle;
	}

	public void setBlockStyle(CockpitRestDefaultBase blockStyle) {
		this.blockStyle = blockStyle;
	}

	public String getBlockStyleVersion() {
		return blockStyleVersion;
	}

	public void setBlockStyleVersion(String blockStyleVersion) {
		this.blockStyleVersion = blockStyleVersion;
	}

	public ObjectRef getSecondaryImageRef() {
		return secondaryImageRef;
	}

	public void setSecondaryImageRef(ObjectRef secondaryImageRef) {
		this.secondaryImageRef = secondaryImageRef;
	}

	public List<CockpitResultGroup> getResults() {
		return results;
	}

	public void setResults(List<CockpitResultGroup> results) {
		this.results = results;
	}

	public Map<String, CockpitResultGroup> getAdditionalResults() {
		return additionalResults;
	}

	public void setAdditionalResults(Map<String, CockpitResultGroup> additionalResults) {
		this.additionalResults = additionalResults;
	}

	/** Whether the custom field is set. */
	public boolean hasCustomField(String key) {
		// Asks the inherited custom field map. The null check keeps a block without that map from
		// throwing, and because it uses containsKey, a key set to a null value still counts as
		// present.
		return getCustomFields() != null && getCustomFields().containsKey(key);
	}
}
