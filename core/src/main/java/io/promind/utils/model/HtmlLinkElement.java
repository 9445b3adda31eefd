package io.promind.utils.model;

/**
 * A link found in HTML: its address (the href value) and its element (the anchor's content).
 */
public class HtmlLinkElement {

	private String linkAddress;
	private String linkElement;

	public HtmlLinkElement(String linkAddress, String linkElement) {
		this.linkAddress = linkAddress;
		this.linkElement = linkElement;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public String getLinkElement() {
		return linkElement;
	}
}
