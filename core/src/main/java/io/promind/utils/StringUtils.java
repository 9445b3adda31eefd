package io.promind.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The commons-lang3 string helpers plus the program's own: comma lists, lines and the first non-empty value.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/** Splits the text at the separator into its trimmed, non-empty entries; null gives an empty list. */
	public static List<String> getSplittedList(String text, String separator) {
		List<String> entries = new ArrayList<>();
		if (text != null) {
			for (String entry : text.split(java.util.regex.Pattern.quote(separator))) {
				String trimmed = entry.trim();
				if (!trimmed.isEmpty()) {
					entries.add(trimmed);
				}
			}
		}
		return entries;
	}

	/**
	 * Splits a comma separated text into its trimmed, non-empty entries: "a, b,,c" gives [a, b, c]; null gives
	 * an empty list.
	 */
	public static List<String> getSplittedList(String commaSeparated) {
		List<String> entries = new ArrayList<>();
		if (commaSeparated != null) {
			for (String entry : commaSeparated.split(",")) {
				String trimmed = entry.trim();
				if (!trimmed.isEmpty()) {
					entries.add(trimmed);
				}
			}
		}
		return entries;
	}

	/**
	 * Splits a text into its lines (\n, \r\n or \r); null gives null.
	 */
	public static String[] splitLines(String text) {
		if (text == null) {
			return null;
		}
		return text.split("\\r\\n|\\n|\\r");
	}

	/**
	 * The first value that is neither null nor empty, or null.
	 */
	public static String getFirstNotEmpty(String... values) {
		return firstNonEmpty(values);
	}

	/** Whether the name is blank or the placeholder "Unnamed" that nameless objects carry. */
	public static boolean isUnnamed(String name) {
		return isBlank(name) || "Unnamed".equalsIgnoreCase(name.trim());
	}

	/**
	 * The HTML sanitised with jsoup's relaxed safelist (scripts, styles and event handlers go);
	 * null or blank input is returned unchanged.
	 */
	public static String cleanupHtml(String html) {
		if (isBlank(html)) {
			return html;
		}
		return org.jsoup.Jsoup.clean(html, org.jsoup.safety.Safelist.relaxed());
	}

	/**
	 * Cuts every part between startMarker and endMarker out of the text: the part (without the
	 * markers) is added to parts and its place holds startMarker followed by the part's index, e.g.
	 * "a _!html<b>x</b>html!_ c" gives "a _!html0 c" and parts [<b>x</b>]. A start marker without
	 * end marker stays as it is.
	 */
	public static String substituteAndExtractParts(String text, List<String> parts, String startMarker, String endMarker) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		int from = 0;
		while (true) {
			int start = text.indexOf(startMarker, from);
			int end = start < 0 ? -1 : text.indexOf(endMarker, start + startMarker.length());
			if (start < 0 || end < 0) {
				result.append(text.substring(from));
				break;
			}
			result.append(text, from, start).append(startMarker).append(parts.size());
			parts.add(text.substring(start + startMarker.length(), end));
			from = end + endMarker.length();
		}
		return result.toString();
	}

	/**
	 * Puts the parts back in place of the markers substituteAndExtractParts left (startMarker
	 * followed by the index); the highest index goes first, so that "_!html1" does not take the
	 * front of "_!html10".
	 */
	public static String resubsituteExtractedParts(String text, List<String> parts, String startMarker) {
		if (text == null || parts == null) {
			return text;
		}
		for (int i = parts.size() - 1; i >= 0; i--) {
			text = replace(text, startMarker + i, parts.get(i));
		}
		return text;
	}

	/**
	 * The HTML written as Creole 1.0 markup: headings (= … =), bold (**), italic (//), links
	 * ([[address|text]]), images ({{source|alt}}), lists (* and #, repeated per level), tables
	 * (|= header | cell), preformatted text ({{{ … }}}), rules (----) and line breaks (\\).
	 * Paragraphs are separated by an empty line; other tags keep only their text. Null gives null.
	 */
	public static String convertHtmlToCreole(String html) {
		if (html == null) {
			return null;
		}
		StringBuilder creole = new StringBuilder();
		appendCreole(org.jsoup.Jsoup.parseBodyFragment(html).body(), creole, "");
		return creole.toString().replaceAll("[ \\t]+\\n", "\n").replaceAll("\\n{3,}", "\n\n").trim();
	}

	private static void appendCreole(org.jsoup.nodes.Node node, StringBuilder out, String listPrefix) {
		for (org.jsoup.nodes.Node child : node.childNodes()) {
			if (child instanceof org.jsoup.nodes.TextNode) {
				String text = ((org.jsoup.nodes.TextNode) child).getWholeText().replaceAll("\\s+", " ");
				// No space at the start of a line, where it would change nothing but the look.
				if (out.length() == 0 || out.charAt(out.length() - 1) == '\n') {
					text = stripStart(text, " ");
				}
				out.append(text);
				continue;
			}
			if (!(child instanceof org.jsoup.nodes.Element)) {
				continue;
			}
			org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) child;
			String tag = element.normalName();
			switch (tag) {
			case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
				String marks = repeat('=', tag.charAt(1) - '0');
				out.append("\n\n").append(marks).append(' ').append(element.text().trim()).append(' ').append(marks).append("\n\n");
				break;
			case "p": case "div":
				out.append("\n\n");
				appendCreole(element, out, listPrefix);
				out.append("\n\n");
				break;
			case "br":
				out.append("\\\\");
				break;
			case "b": case "strong":
				out.append("**");
				appendCreole(element, out, listPrefix);
				out.append("**");
				break;
			case "i": case "em":
				out.append("//");
				appendCreole(element, out, listPrefix);
				out.append("//");
				break;
			case "a":
				String href = element.attr("href");
				String label = element.text().trim();
				if (isBlank(href)) {
					out.append(label);
				} else if (isBlank(label) || label.equals(href)) {
					out.append("[[").append(href).append("]]");
				} else {
					out.append("[[").append(href).append('|').append(label).append("]]");
				}
				break;
			case "img":
				out.append("{{").append(element.attr("src"));
				if (isNotBlank(element.attr("alt"))) {
					out.append('|').append(element.attr("alt"));
				}
				out.append("}}");
				break;
			case "ul": case "ol":
				String prefix = listPrefix + ("ul".equals(tag) ? "*" : "#");
				out.append('\n');
				for (org.jsoup.nodes.Element item : element.children()) {
					if ("li".equals(item.normalName())) {
						out.append('\n').append(prefix).append(' ');
					}
					appendCreole(item, out, prefix);
				}
				out.append("\n\n");
				break;
			case "table":
				out.append("\n\n");
				for (org.jsoup.nodes.Element row : element.select("tr")) {
					for (org.jsoup.nodes.Element cell : row.children()) {
						out.append("th".equals(cell.normalName()) ? "|= " : "| ").append(cell.text().trim()).append(' ');
					}
					out.append("|\n");
				}
				out.append('\n');
				break;
			case "pre":
				out.append("\n\n{{{\n").append(element.wholeText().trim()).append("\n}}}\n\n");
				break;
			case "code": case "tt":
				out.append("{{{").append(element.wholeText()).append("}}}");
				break;
			case "hr":
				out.append("\n\n----\n\n");
				break;
			case "script": case "style": case "head": case "title":
				break;
			default:
				appendCreole(element, out, listPrefix);
				break;
			}
		}
	}

	/**
	 * The text without the characters that text documents cannot hold (control characters other than tab and
	 * line breaks, unpaired surrogates, U+FFFE and U+FFFF); null gives null.
	 */
	public static String removeInvalidChars(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
	}

	/** The text with its first character in upper case. */
	public static String toFirstUpperCase(String text) {
		return capitalize(text);
	}

	/** The text with its first character in lower case. */
	public static String toFirstLowerCase(String text) {
		return uncapitalize(text);
	}

	/** The text cut to at most maxLength characters, "..." marking a cut (e.g. for logging request bodies). */
	public static String shortenString(String text, int maxLength) {
		return abbreviate(text, Math.max(maxLength, 4));
	}

	/** Appends the text to the builder, after the separator when the builder holds text already; blank text adds nothing. Returns the builder. */
	public static StringBuilder addToSB(StringBuilder sb, String text, String separator) {
		if (isBlank(text)) {
			return sb;
		}
		if (sb.length() > 0 && separator != null) {
			sb.append(separator);
		}
		sb.append(text);
		return sb;
	}

	/** Appends the text to the builder; blank text adds nothing. */
	public static void addToSB(StringBuilder sb, String text) {
		addToSB(sb, text, null);
	}

	/** Appends each text of the list to the builder, separated by the separator (as addToSB). Returns the builder. */
	public static StringBuilder addListToSB(StringBuilder sb, List<String> texts, String separator) {
		if (texts != null) {
			for (String text : texts) {
				addToSB(sb, text, separator);
			}
		}
		return sb;
	}

	/** The text between the markers, trimmed; null when a marker is missing. */
	public static String substringBetweenTrim(String text, String open, String close) {
		return trim(substringBetween(text, open, close));
	}

	/** The text after the first separator, trimmed; "" when the separator is missing. */
	public static String substringAfterTrim(String text, String separator) {
		return trim(substringAfter(text, separator));
	}

	/** The text with only letters, digits, '.', '-' and '_' kept (e.g. for file names); spaces become '_'. */
	public static String removeSpecialCharacters(String text) {
		if (text == null) {
			return null;
		}
		return text.replace(' ', '_').replaceAll("[^\\p{L}\\p{N}._-]", "");
	}

	/**
	 * Creole markup as HTML: headings (=), bullet (*) and numbered (#) lists, horizontal rules (----),
	 * bold (**), italic (//), links ([[url|text]]), images ({{url|alt}}), line breaks (\\\\) and
	 * paragraphs; the text itself is escaped.
	 */
	public static String convertCreoleToHtml(String creole) {
		if (creole == null) {
			return null;
		}
		StringBuilder html = new StringBuilder();
		StringBuilder paragraph = new StringBuilder();
		String openList = null;
		for (String line : splitLines(creole)) {
			java.util.regex.Matcher heading = java.util.regex.Pattern.compile("^\\s*(={1,6})\\s*(.*?)\\s*=*\\s*$").matcher(line);
			java.util.regex.Matcher list = java.util.regex.Pattern.compile("^\\s*([*#])\\s+(.*)$").matcher(line);
			boolean isList = list.matches() && !line.trim().startsWith("**");
			if (!isList && openList != null) {
				html.append("</").append(openList).append(">");
				openList = null;
			}
			if (isBlank(line) || heading.matches() || isList || line.trim().matches("-{4,}")) {
				if (paragraph.length() > 0) {
					html.append("<p>").append(creoleInline(paragraph.toString().trim())).append("</p>");
					paragraph.setLength(0);
				}
			}
			if (heading.matches()) {
				int level = heading.group(1).length();
				html.append("<h").append(level).append(">").append(creoleInline(heading.group(2))).append("</h").append(level).append(">");
			} else if (isList) {
				String type = list.group(1).equals("#") ? "ol" : "ul";
				if (!type.equals(openList)) {
					if (openList != null) {
						html.append("</").append(openList).append(">");
					}
					html.append("<").append(type).append(">");
					openList = type;
				}
				html.append("<li>").append(creoleInline(list.group(2))).append("</li>");
			} else if (line.trim().matches("-{4,}")) {
				html.append("<hr/>");
			} else if (isNotBlank(line)) {
				paragraph.append(line).append(' ');
			}
		}
		if (openList != null) {
			html.append("</").append(openList).append(">");
		}
		if (paragraph.length() > 0) {
			html.append("<p>").append(creoleInline(paragraph.toString().trim())).append("</p>");
		}
		return html.toString();
	}

	private static String creoleInline(String text) {
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		html = html.replaceAll("\\{\\{([^|}]+)\\|([^}]*)\\}\\}", "<img src=\"$1\" alt=\"$2\"/>");
		html = html.replaceAll("\\{\\{([^}]+)\\}\\}", "<img src=\"$1\"/>");
		html = html.replaceAll("\\[\\[([^|\\]]+)\\|([^\\]]*)\\]\\]", "<a href=\"$1\">$2</a>");
		html = html.replaceAll("\\[\\[([^\\]]+)\\]\\]", "<a href=\"$1\">$1</a>");
		html = neutraliseScriptAddresses(html);
		html = html.replaceAll("\\*\\*(.+?)\\*\\*", "<strong>$1</strong>");
		html = html.replaceAll("(?<!:)//(.+?)(?<!:)//", "<em>$1</em>");
		return html.replace("\\\\", "<br/>");
	}

	/** Replaces href and src addresses with a script scheme by "#". */
	private static String neutraliseScriptAddresses(String html) {
		java.util.regex.Matcher attribute = java.util.regex.Pattern.compile("(href|src)=\"([^\"]*)\"").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (attribute.find()) {
			String address = attribute.group(2).replaceAll("[\\x00-\\x20]", "").toLowerCase(java.util.Locale.ROOT);
			boolean script = address.startsWith("javascript:") || address.startsWith("vbscript:");
			attribute.appendReplacement(sb, script ? "$1=\"#\"" : "$0");
		}
		attribute.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The pairs of a text like "[key=value, key2=value2]" (or in braces, as a map prints itself), in
	 * their order; a pair without '=' maps its key to "". Empty for blank text.
	 */
	public static java.util.Map<String, String> convertStringToMap(String text) {
		java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
		if (isBlank(text)) {
			return map;
		}
		String pairs = text.trim();
		if ((pairs.startsWith("[") && pairs.endsWith("]")) || (pairs.startsWith("{") && pairs.endsWith("}"))) {
			pairs = pairs.substring(1, pairs.length() - 1);
		}
		for (String pair : pairs.split(",")) {
			if (isNotBlank(pair)) {
				map.put(substringBefore(pair, "=").trim(), pair.contains("=") ? substringAfter(pair, "=").trim() : "");
			}
		}
		return map;
	}

	/** The digits of the text only (e.g. a phone number "+43 (1) 234-5" as 4312345); null for null. */
	public static String removeButKeepNumbers(String text) {
		return text != null ? text.replaceAll("[^0-9]", "") : null;
	}

	/** The letters and digits of the text only (e.g. "Internal Audit 2" as InternalAudit2); null for null. */
	public static String removeButKeepLettersAndNumbers(String text) {
		return text != null ? text.replaceAll("[^\\p{L}\\p{N}]", "") : null;
	}

	/** The text in upper case (in the root locale); null for null. */
	public static String toUpperCase(String text) {
		return text != null ? text.toUpperCase(java.util.Locale.ROOT) : null;
	}

	/** The text without the parts matching the regular expression (e.g. "[^a-zA-Z0-9\\s]" keeps letters, digits and blanks); null for null. */
	public static String removeButKeep(String text, String regex) {
		return text != null ? text.replaceAll(regex, "") : null;
	}

	/**
	 * Whether the text is a valid identifier: letters, digits and underscores only, not starting with
	 * a digit, at most 50 characters.
	 */
	public static boolean isValidKey(String key) {
		return key != null && key.length() <= 50 && key.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/** A new, empty string builder. */
	public static StringBuilder newSb() {
		return new StringBuilder();
	}

	/** The URL-decoded text (UTF-8); the text itself when it cannot be decoded, null for null. */
	public static String returnDecodedUrl(String text) {
		if (text == null) {
			return null;
		}
		try {
			return java.net.URLDecoder.decode(text, java.nio.charset.StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** The first of the values that is neither null nor a blank text; null when none is. */
	public static Object getFirstNotEmptyObject(Object... values) {
		if (values != null) {
			for (Object value : values) {
				if (value != null && !(value instanceof CharSequence && isBlank((CharSequence) value))) {
					return value;
				}
			}
		}
		return null;
	}

	/** Whether the value means true: Boolean.TRUE, or a text "true", "1", "yes" or "on"; false otherwise. */
	public static boolean getBooleanFrom(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() == 1;
		}
		String text = value != null ? value.toString().trim() : null;
		return text != null && (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("on"));
	}

	/** Whether the text contains any of the search strings, ignoring case; false for null text. */
	public static boolean containsIgnoreCaseInAny(String text, String... searchStrings) {
		if (text == null || searchStrings == null) {
			return false;
		}
		for (String searchString : searchStrings) {
			if (containsIgnoreCase(text, searchString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A key made of the text: accents dropped, upper case, every run of other characters than letters
	 * and digits one '_', none at the ends ("Sales & Marketing@Acme" gives SALES_MARKETING_ACME); null
	 * gives null.
	 */
	public static String getUniqueKey(String text) {
		if (text == null) {
			return null;
		}
		String key = stripAccents(text).toUpperCase(java.util.Locale.ROOT).replaceAll("[^A-Z0-9]+", "_");
		return strip(key, "_");
	}

	/**
	 * The text of a multilingual attribute of the object in the language (e.g. subjectMLString and de
	 * read subjectMLString_de), else the attribute's own value (its default language); null when the
	 * object has neither.
	 */
	public static String getMLString(Object instance, String languageCode, String attributeName) {
		Object value = null;
		if (isNotBlank(languageCode)) {
			value = ClassUtils.invokeGetterMethod(instance, attributeName + "_" + languageCode);
		}
		if (value == null || isBlank(value.toString())) {
			value = ClassUtils.invokeGetterMethod(instance, attributeName);
		}
		return value != null ? value.toString() : null;
	}

	/** The text in lower case (null for null). */
	public static String toLowerCase(String text) {
		return text != null ? text.toLowerCase() : null;
	}

	/** Whether the text says yes: true, yes, on or 1 (case ignored, trimmed); false for anything else and null. */
	public static boolean getBooleanFromString(String text) {
		String value = text != null ? text.trim().toLowerCase() : "";
		return value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1");
	}

	/** The text with only letters, digits, "-", "_" and "." kept (e.g. for a value put into a URL). */
	public static String removeAllInvalidChars(String text) {
		return text == null ? null : text.replaceAll("[^A-Za-z0-9_.\\-]", "");
	}

	/**
	 * The cockpit id in a reference given as entity::id (e.g. module_1_1-crm-crm_person::4711 gives
	 * 4711); an id without entity is the id itself; null for a blank text.
	 */
	public static String extractCockpitIdFromRefString(String refString) {
		if (isBlank(refString)) {
			return null;
		}
		return refString.contains("::") ? substringAfterLast(refString, "::").trim() : refString.trim();
	}

	/** The first len characters of the text, cut without a mark (unlike shortenString); null stays null. */
	public static String leftPure(String text, int len) {
		return left(text, len);
	}

	/**
	 * XWiki 2.1 text without what a conversion leaves behind: parameter blocks "(% … %)", non-breaking
	 * space entities, trailing blanks on lines and surrounding blank lines; null stays null.
	 */
	public static String cleanupXwikiSyntax(String text) {
		if (text == null) {
			return null;
		}
		String cleaned = text.replaceAll("\\(%[^%]*%\\)", "");
		cleaned = cleaned.replace("&#160;", " ").replace("&nbsp;", " ");
		cleaned = cleaned.replaceAll("[ \\t]+(\\r?\\n)", "$1");
		return strip(cleaned);
	}

	/** The text of the HTML without its tags (block elements on lines of their own); null gives null. */
	public static String convertHtmlToPlainText(String html) {
		if (html == null) {
			return null;
		}
		org.jsoup.nodes.Document document = org.jsoup.Jsoup.parseBodyFragment(html);
		document.outputSettings(new org.jsoup.nodes.Document.OutputSettings().prettyPrint(false));
		document.select("br").after("\\n");
		document.select("p, div, li, h1, h2, h3, h4, h5, h6, tr").before("\\n");
		String text = org.jsoup.Jsoup.clean(document.html().replace("\\n", "\n"), "", org.jsoup.safety.Safelist.none(),
				new org.jsoup.nodes.Document.OutputSettings().prettyPrint(false));
		return org.jsoup.parser.Parser.unescapeEntities(text, false).replaceAll("[ \\t]+\\n", "\n").replaceAll("\\n{3,}", "\n\n").trim();
	}

	/** The text as written into a document: null gives the empty text. */
	public static String encode(String text) {
		return text != null ? text : "";
	}

	/** Whether the text contains any of the search strings, ignoring case; false for null text. */
	public static boolean containsIgnoreCaseOfAny(String text, String... searchStrings) {
		return containsIgnoreCaseInAny(text, searchStrings);
	}
}
