package com.welvoza.apps.dataexchange.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The link rewriting maps between two content provider contexts: each reference to an object of the
 * first context mapped to the user URL (linkMap) and the name (pageNameMap) of its linked object in
 * the second. Kept as a JSON file by DTX_RelationshipService.
 */
public class CorrectLinks implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> linkMap;

	private Map<String, String> pageNameMap;

	public Map<String, String> getLinkMap() {
		return linkMap;
	}

	public void setLinkMap(Map<String, String> linkMap) {
		this.linkMap = linkMap;
	}

	public Map<String, String> getPageNameMap() {
		return pageNameMap;
	}

	public void setPageNameMap(Map<String, String> pageNameMap) {
		this.pageNameMap = pageNameMap;
	}
}
