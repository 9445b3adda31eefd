package io.promind.adapter.facade.model.cms;

import io.promind.adapter.facade.model.CockpitRestDefault;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A rendered CMS page for the web front end: its titles, language, main address, blocks, until when
 * it may be kept in a cache (refreshAfter) and whether the user may edit it.
 */
public class CockpitCmsPage extends CockpitRestDefault {

	private static final long serialVersionUID = 1L;

	private String language;
	private String url;
	private Date refreshAfter;
	private boolean allowEdit;
	private List<CockpitCmsPageBlock> blocks = new ArrayList<>();

	/** Adds a new block to the page and gives it. */
	public CockpitCmsPageBlock newPageBlock() {
		CockpitCmsPageBlock block = new CockpitCmsPageBlock();
		addPageBlock(block);
		return block;
	}

	public void addPageBlock(CockpitCmsPageBlock block) {
		blocks.add(block);
	}

	public List<CockpitCmsPageBlock> getBlocks() {
		return blocks;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getRefreshAfter() {
		return refreshAfter;
	}

	public void setRefreshAfter(Date refreshAfter) {
		this.refreshAfter = refreshAfter;
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}
}
