package io.promind.utils;

import io.promind.utils.model.HtmlLinkElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the links (&lt;a href=...&gt;text&lt;/a&gt;) in an HTML text.
 */
public class HtmlLinkExtraction {

	/** An anchor's attributes (group 1) and everything up to the first closing anchor (group 2). */
	private static final Pattern	ANCHOR	= Pattern.compile("<a([^>]+)>(.+?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** The href value, in double, single or no quotes. */
	private static final Pattern	HREF	= Pattern.compile("href\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^'\">\\s]+))", Pattern.CASE_INSENSITIVE);

	/**
	 * One entry per anchor with an href: its address without quotes and the text between the
	 * opening tag and the first "&lt;/a&gt;" (which may itself hold the opening of a nested
	 * anchor). Null gives an empty list.
	 */
	public List<HtmlLinkElement> extractHTMLLinks(String html) {
		List<HtmlLinkElement> links = new ArrayList<>();
		if (html == null) {
			return links;
		}
		Matcher anchor = ANCHOR.matcher(html);
		while (anchor.find()) {
			Matcher href = HREF.matcher(anchor.group(1));
			if (href.find()) {
				String address = href.group(2) != null ? href.group(2) : href.group(3) != null ? href.group(3) : href.group(4);
				links.add(new HtmlLinkElement(address, anchor.group(2)));
			}
		}
		return links;
	}
}
