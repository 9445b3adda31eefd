/*
 * Converts text between markup syntaxes with the XWiki rendering Converter and adds its own steps
 * before and after that call. convert maps BASESyntax values to XWiki Syntax values and hands off
 * to convertWithSyntax. That method returns early for HTML to plain text and HTML to Creole,
 * normalises entities, and for a Confluence target rewrites macros line by line into "{!{ … }!}"
 * placeholders. It then runs performConversion, replaces links with their text and turns the
 * placeholders into Confluence storage-format macros. performConversion retries once with patched
 * input on two kinds of XML parse error, and the Converter is built lazily by getConverter and
 * cached in a field that every call reuses.
 */
package com.welvoza.adapter.converter;

import com.welvoza.server.core.facade.ISyntaxConverter;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.utils.HtmlLinkExtraction;
import io.promind.utils.HtmlUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.model.HtmlLinkElement;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.xwiki.component.embed.EmbeddableComponentManager;
import org.xwiki.rendering.converter.ConversionException;
import org.xwiki.rendering.converter.Converter;
import org.xwiki.rendering.renderer.printer.DefaultWikiPrinter;
import org.xwiki.rendering.renderer.printer.WikiPrinter;
import org.xwiki.rendering.syntax.Syntax;

@Component
public class SyntaxConverter implements ISyntaxConverter {

	private static final Logger					LOGGER	= LoggerFactory.getLogger(SyntaxConverter.class);

	/**
	 * Supplies the web base URL that relative image sources are prefixed with; when the field is
	 * null a localhost URL is used instead.
	 */
	@Autowired
	private UserContextUtil						userContext;

	/**
	 * Filled on the first getConverter call and then reused; it stays null while initialisation
	 * keeps failing.
	 */
	private Converter							converter;

	/**
	 * Written in place of "{{" and "}}" around macros for the Confluence target; post-handling
	 * finds macros again by searching for these markers after the wiki conversion.
	 */
	private static final String					macroPrefix	= "{!{";
	private static final String					macroSuffix	= "}!}";

	/**
	 * converts creole formatted string to html
	 * 
	 * @param htmlPart
	 * @return
	 */
	public String convertInlineHtmlAndCreoleToHtml(String htmlPart) {

		// Receives the sections found between "_!html" and "html!_", which are kept out of the
		// Creole conversion and put back afterwards, cleaned.
		List<String>				htmlParts = Lists.newArrayList();
		// Substitute all html parts
		htmlPart = StringUtils.substituteAndExtractParts(htmlPart, htmlParts, "_!html", "html!_");
		// HTML outside those sections is first turned into Creole, so one Creole-to-XHTML pass
		// handles both kinds of input.
		if (HtmlUtils.isHtml(htmlPart)) {
			htmlPart = StringUtils.convertHtmlToCreole(htmlPart);
		}
		htmlPart = convertWithSyntax(htmlPart, Syntax.CREOLE_1_0, Syntax.XHTML_1_0);

		// cleanup html parts
		List<String>				htmlPartsCleaned = Lists.newArrayList();
		if (htmlParts != null) {
			for (String htmlPartEntry : htmlParts) {
				String		htmlPartCleaned = StringUtils.cleanupHtml(htmlPartEntry);
				htmlPartsCleaned.add(htmlPartCleaned);
			}
		}
		// resubstitute cleaned html parts
		htmlPart = StringUtils.resubsituteExtractedParts(htmlPart, htmlPartsCleaned, "_!html");


		// image linking
		
		Pattern					imgPattern = Pattern.compile("<img[^>]*src=[\"']([^\"^']*)", Pattern.CASE_INSENSITIVE);

		// Group 1 is the src value up to the first quote or caret, and group 0 runs from "<img" to
		// the end of that value, without the closing quote; e.g. <img alt="x" src="/a.png"> gives
		// "/a.png" and <img alt="x" src="/a.png.
		Matcher					imgMatcher = imgPattern.matcher(htmlPart);
		
		String					basePath = (userContext != null ? userContext.getServerBaseurlWeb(false) : "http://localhost/");
		if (basePath != null && basePath.endsWith("/")) {
			basePath = StringUtils.substringBeforeLast(basePath, "/");
		}
		// The matcher keeps scanning the string it was created on, so reassigning htmlPart inside
		// the loop does not disturb the iteration.
		while (imgMatcher.find()) {
			String					imgUrl = imgMatcher.group(1);
			String					imgTag = imgMatcher.group(0);
			
			String					imgTagEnd = "\"></img>";
			// Sources containing "://" are kept as they are; all others get the base path and the
			// fixed instance query appended.
			String 					imgUrlModified = StringUtils.contains(imgUrl, "://") ? imgUrl : basePath + imgUrl + "?instance=c365uid";
			
			String					imgTagModified = imgTag.replace(imgUrl, imgUrlModified);
			imgTagModified = imgTagModified.replace("<img ", "<img style=\"text-align: right; min-width: 70px; max-width: 700px; border: 0; text-decoration:none; vertical-align: baseline;\" ") + imgTagEnd;
			
			// The replacement only matches when the src value is followed directly by a double
			// quote and ">", e.g. when src is the last attribute; such a tag becomes <a
			// href="URL"><img style=… src="URL"></img></a>.
			htmlPart = StringUtils.replace(htmlPart, imgTag + "\">", "<a href=\"" + imgUrlModified +  "\">" + imgTagModified + "</a>");
		}
		
		return htmlPart;
		
	}

	/**
	 * baseContent plays no part in the result. A null syntax argument keeps the default chosen
	 * below, and enum values not listed fall to the default branches.
	 */
	@Override
	public String convert(
			Object baseContent,
			String input,
			BASESyntax syntaxSource,
			BASESyntax syntaxTarget) {
		Syntax					sourceSyntax = Syntax.XWIKI_2_1;
		Syntax					targetSyntax = Syntax.XHTML_1_0;
		if (syntaxSource != null) {
			switch (syntaxSource) {
			// Creole input is parsed as XWiki 2.1 and not as Creole 1.0.
			case CREOLE:
			case XWIKI_2_1:
				sourceSyntax = Syntax.XWIKI_2_1;
				break;
			case XWIKI_2_0:
				sourceSyntax = Syntax.XWIKI_2_0;
				break;
			// Every other source value, including plain text, is parsed as XHTML.
			default:
				sourceSyntax = Syntax.XHTML_1_0;
				break;
			}
		}
		if (syntaxTarget != null) {
			switch (syntaxTarget) {
			case CREOLE:
				targetSyntax = Syntax.CREOLE_1_0;
				break;
			case XWIKI_2_1:
				targetSyntax = Syntax.XWIKI_2_1;
				break;
			case XWIKI_2_0:
				targetSyntax = Syntax.XWIKI_2_0;
				break;
			case PLAIN_1_0:
				targetSyntax = Syntax.PLAIN_1_0;
				break;
			case CONFLUENCEXHTML_1_0:
				targetSyntax = Syntax.CONFLUENCEXHTML_1_0;
				break;
			default:
				targetSyntax = Syntax.XHTML_1_0;
				break;
			}
		}

		return convertWithSyntax(
				input, 
				sourceSyntax, 
				targetSyntax);
	}

	/**
	 * performs converison from source to target syntax
	 * 
	 * @param input
	 * @param sourceSyntax
	 * @param targetSyntax
	 * @return
	 */
	public String convertWithSyntax(String input, Syntax sourceSyntax, Syntax targetSyntax) {

		String 						converted = input;
		// Reads key="value" or key=value pairs, with group 2 holding the value without quotes;
		// e.g. lang="java" depth=2 yields lang→java and depth→2. Used to fill the argument map of
		// each Confluence placeholder.
		Pattern						argumentPattern = Pattern.compile("(\\w+)=\"*((?<=\")[^\"]+(?=\")|([^\\s]+))\"*");

		/****************************
		 * PLAINTEXT
		 ****************************/
		if (Syntax.XHTML_1_0.equals(sourceSyntax) && 
				Syntax.PLAIN_1_0.equals(targetSyntax)
				&& HtmlUtils.isHtml(input)) {
			// Paragraph ends are marked before Jsoup's text(), which collapses whitespace, and the
			// markers become newlines afterwards; the literal two-character sequence backslash-n
			// is also turned into a newline.
			converted = StringUtils.replace(converted, "</p>", "{{br}}");
			converted = Jsoup.parse(converted).text();
			converted = StringUtils.replace(converted, "{{br}}", "\n");
			converted = StringUtils.replace(converted, "\\n", "\n");
			return converted;
		}

		/****************************
		 * PRECONVERSION HANDLING
		 ****************************/
		else if (Syntax.XHTML_1_0.equals(sourceSyntax) && 
				Syntax.CREOLE_1_0.equals(targetSyntax)) {
			// HTML to Creole is done entirely by StringUtils and skips the XWiki converter.
			return StringUtils.convertHtmlToCreole(input);
		}
		// Macros whose body spans several lines; for the Confluence target their outer braces are
		// swapped, e.g. "{{code lang=java}}…{{/code}}" becomes "{!{code lang=java}}…{{/code}!}",
		// keeping the "}}" that prepare and convertMacroCode look for.
		List<String>  				multiLineMacros = Lists.newArrayList();
		multiLineMacros.add("plantuml");
		multiLineMacros.add("code");
		if (converted != null) {
			converted = StringUtils.replace(converted, "&#123;", "{");
			converted = StringUtils.replace(converted, "&#60;", "<");
			converted = StringUtils.replace(converted, "&#34;", "\"");
			converted = StringUtils.replace(converted, "class=wikigeneratedlinkcontent", "");
			converted = StringUtils.replace(converted, "class=wikiinternallink", "");
			// The ";-)" form is what the Confluence step below turns into a wink emoticon.
			converted = converted.replace(";)", ";-)");
			// Without DOTALL, "." stops at line breaks, so only velocity blocks on one line are
			// removed here; multi-line blocks are dropped in the Confluence line loop.
			converted = converted.replaceAll("\\{\\{velocity\\}\\}(.*?)\\{\\{/velocity\\}\\}", "");

			if (Syntax.CONFLUENCEXHTML_1_0.equals(targetSyntax)) {
				for (String multiLineMacro : multiLineMacros) {
					converted = StringUtils.replace(converted, "{{" + multiLineMacro, macroPrefix + multiLineMacro);
					converted = StringUtils.replace(converted, "/" + multiLineMacro + "}}", "/" + multiLineMacro + macroSuffix);
				}
			}
		} else {
			converted = "";
		}
		// XHTML input is re-serialised by Jsoup in XML mode so tags are closed before the XHTML
		// parser reads it.
		if (Syntax.XHTML_1_0.equals(sourceSyntax)) {
			Document document = Jsoup.parse(converted);
			document.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
			converted = document.html();
		}


		/****************************
		 * CONFLUENCE PREPARE
		 ****************************/

		// prepare for confluence conversions
		if (Syntax.CONFLUENCEXHTML_1_0.equals(targetSyntax)) {
			converted = StringUtils.replace(converted, ";-)", "<ac:emoticon ac:name=\"wink\" />");
			StringBuilder		linesBuilder = new StringBuilder();
			StringBuilder		lineCache = new StringBuilder();
			// lineToCacheOnly diverts lines into lineCache between a warning or info opener and
			// its closer; skipLine drops only the current line; skipBlock drops every line from a
			// velocity opener through its closer.
			boolean				lineToCacheOnly = false, skipLine = false, skipBlock = false;
			String[]			lines = converted.split("\\r?\\n");

			for (String line : lines) {
				skipLine = false;

				// The closing velocity line is skipped as well, and skipping ends after it.
				if (StringUtils.contains(line, "{{velocity")) {
					skipBlock = true;
				} else if (StringUtils.contains(line, "/velocity}}")) {
					skipLine = true;
					skipBlock = false;
				}
				if (skipBlock) {
					skipLine = true;
				}

				// Lines starting with "{{" get a newline only from the branches that add one, so
				// for example "{{/code}!}" is joined to the line after it.
				if (line.startsWith("{{")) {
					String subLine = StringUtils.substringAfter(line, "{{");
					if (subLine.startsWith("box")) {
						line = "";
					} else if (subLine.startsWith("/box")) {
						line = "";
					} else if (subLine.startsWith("include")) {
						line = line.replace("{{include", "{!{include");
						line = line.replace("}}", "}!}");
					} else if (subLine.startsWith("toc")) {
						line = line.replace("{{toc", "{!{toc");
						line = line.replace("}}", "}!}");
					} else if (subLine.startsWith("warning}}")) {
						lineToCacheOnly = true;
						skipLine = true;
					} else if (subLine.startsWith("/warning}}")) {
						line = "{!{error:" + "\n" + lineCache.toString().trim()
								+ "\n" + "\n" + macroSuffix  + "\n";
						lineToCacheOnly = false;
						lineCache = new StringBuilder();
					} else if (subLine.startsWith("info}}")) {
						lineToCacheOnly = true;
						skipLine = true;
					} else if (subLine.startsWith("/info}}")) {
						line = "{!{info:" + "\n" + lineCache.toString().trim()
								+ "\n" + "\n" + macroSuffix + "\n";
						lineToCacheOnly = false;
						lineCache = new StringBuilder();
					} else if (subLine.startsWith("child")) {
						line = line.replace("{{child", "{!{child:");
						line = line.replace("}}", "}!}");
					} else if (subLine.startsWith("error")) {
						// Single-line form: "{{error}}Disk full{{/error}}" gives "{!{error:Disk
						// full}!}\n".
						line = "{!{error:" + StringUtils.substringBefore(StringUtils.substringAfter(subLine, "}}"), "{{/error}}") + macroSuffix + "\n";
					} 
				} else if (line.startsWith("(i) ")) {
					String subLine = StringUtils.substringAfter(line, "(i) ");
					line = "{!{info:" + subLine + macroSuffix + "\n";;
				} else if (line.startsWith("(!) ")) {
					String subLine = StringUtils.substringAfter(line, "(!) ");
					line = "{!{error:" + subLine + macroSuffix + "\n";;
				} else {
					line = line + "\n";
				}

				if (!skipLine) {
					if (lineToCacheOnly) {
						lineCache.append(line);
					} else {
						linesBuilder.append(line);
					}
				}
			}

			converted = linesBuilder.toString();
		}



		/****************************
		 * SYNTAX CONVERSION
		 ****************************/
		if (Syntax.XHTML_1_0.equals(sourceSyntax)) {
			// If preparation left no HTML, the text is returned without the wiki conversion or any
			// post-handling.
			if (!HtmlUtils.isHtml(converted)) {
				return converted;
			}
			converted = converted.replaceAll("(?i)</br>", "");
			converted = converted.replaceAll("(?i)<br */?>", "<br />");
			// When no "</img>" exists, img tags are self-closed, e.g. <img src="a.png"> becomes
			// <img src="a.png"/>.
			if (StringUtils.contains(converted, "<img") && ! StringUtils.contains(converted, "</img>")) {
				converted = converted.replaceAll("(<img[^>]*[^/])>", "$1/>");
			}
			if (StringUtils.contains(converted, "&nbsp;")) {
				// "&nbsp;" is not one of XML's predefined entities, so it is escaped here and
				// turned into "&#160;" at the end.
				converted = StringUtils.replace(converted, "&nbsp;", "&amp;nbsp;");
			}
		}
		// Passing true allows performConversion one repair and retry.
		converted = performConversion(getConverter(), converted, sourceSyntax, targetSyntax, true);



		/****************************
		 * CONVERSION POST HANDLING
		 ****************************/
		HtmlLinkExtraction				extractInvalidLinks = new HtmlLinkExtraction();

		// Links are collected from the converter output so they can be swapped for their text
		// below.
		List<HtmlLinkElement>			extractHTMLLinks = extractInvalidLinks.extractHTMLLinks(converted);

		if (Syntax.XHTML_1_0.equals(sourceSyntax)) {
			// References such as "[[doc:Home]]" are reduced to "Home".
			Pattern						pTag = Pattern.compile("\\[\\[doc\\:(.+?)\\]\\]");
			Matcher						mTag = pTag.matcher(converted);
			while (mTag.find()) {
				String					fullTag = mTag.group(0);
				String					tagValue = mTag.group(1);
				converted = StringUtils.replace(converted, fullTag, tagValue);
			} 

		}
		// Each extracted element containing an anchor is replaced by its visible text; an element
		// with no "</a" is searched for with "</a></span>" appended.
		for (HtmlLinkElement extractedLink : extractHTMLLinks) {
			if (StringUtils.contains(extractedLink.getLinkElement(), "<a href")) {
				String			linkSearchFor = extractedLink.getLinkElement();

				if (! StringUtils.contains(linkSearchFor, "</a")) {
					linkSearchFor = linkSearchFor + "</a></span>";
				} 
				String			linkContent = Jsoup.parse(extractedLink.getLinkElement(), "UTF-8").text();
				converted = StringUtils.replace(converted, linkSearchFor, linkContent);
			} 

		}


		if (Syntax.CONFLUENCEXHTML_1_0.equals(targetSyntax)) {
			// Entities are decoded again after conversion, including their double-escaped "&amp;"
			// forms; "<" stays escaped as "&lt;" and a quote as "&quot;" so the output remains
			// valid markup.
			converted = StringUtils.replace(converted, "&#123;", "{");
			converted = StringUtils.replace(converted, "&#123;", "{");
			converted = StringUtils.replace(converted, "&#60;", "&lt;");
			converted = StringUtils.replace(converted, "&#39;", "'");


			converted = StringUtils.replace(converted, "&amp;#123;", "{");
			converted = StringUtils.replace(converted, "&amp;#60;", "&lt;");
			converted = StringUtils.replace(converted, "&amp;#34;", "&quot;");
			converted = StringUtils.replace(converted, "&amp;#39;", "'");

			// Each pass reads the text after the first remaining "{!{" up to "}!}", strips markup,
			// parses its arguments and dispatches on the macro name; the handler replaces that
			// placeholder, so the next pass sees the next one.
			int 				countMacros = StringUtils.countMatches(converted, macroPrefix);

			for (int i = 0; i <= countMacros; i++) {
				String			subLine = StringUtils.substringAfter(converted, macroPrefix);
				String			subLineContent = StringUtils.substringBefore(subLine, macroSuffix);
				subLineContent = Jsoup.parse(subLineContent).text();
				Matcher 		argumentMatcher = argumentPattern.matcher(subLineContent);
				Map<String, String>		data = Maps.newHashMap();
				while (argumentMatcher.find()) {
					data.put(argumentMatcher.group(1), argumentMatcher.group(2));
				}
				if (subLine.startsWith("toc")) {
					// Matches only if the placeholder text contains no markup, since
					// subLineContent has been passed through Jsoup.
					converted = converted.replace("{!{" + subLineContent + macroSuffix, "<ac:structured-macro ac:name=\"toc\" />");
				} 
				else if (subLine.startsWith("code")) {
					converted = convertMacroCode(converted, data);
				}
				else if (subLine.startsWith("plantuml")) {
					converted = convertPlantUml(converted);
				}
				else if (subLine.startsWith("include")) {
					converted = convertIncludeMacro(converted, subLine, data);
				} 
				else if (subLine.startsWith("child:")) {
					converted = convertChildMacro(converted, subLine, data);
				}
				else if (subLine.startsWith("info:")) {
					// Info and error bodies are taken raw up to the suffix, so the message keeps
					// its HTML.
					subLineContent = StringUtils.substringBefore(subLine, macroSuffix);
					converted = convertMessageMacro(converted, subLineContent, "info", data);
				} 
				else if (subLine.startsWith("error:")) {
					subLineContent = StringUtils.substringBefore(subLine, macroSuffix);
					converted = convertMessageMacro(converted, subLineContent, "error", data);
				} 
			}

			// When the counts differ, a single "<div>" is added at the front or a single "</div>"
			// at the end.
			int divEndCount = StringUtils.countMatches(converted, "</div>");
			int divStartCount = StringUtils.countMatches(converted, "<div");
			if (divEndCount > divStartCount) {
				converted = "<div>" + converted;
			} else if (divStartCount > divEndCount) {
				converted = converted + "</div>";
			}

			// A "</sup>" with no "<sup>" anywhere is removed.
			boolean		containsSupStart = StringUtils.contains(converted, "<sup>");
			boolean		containsSupEnd = StringUtils.contains(converted, "</sup>");
			if (containsSupEnd && !containsSupStart) {
				converted = StringUtils.replace(converted, "</sup>", "");
			}

			converted = StringUtils.replace(converted, "<xml>", "");
			converted = StringUtils.replace(converted, "</xml>", "");
			converted = StringUtils.replace(converted, "<ins>", "");
			converted = StringUtils.replace(converted, "</ins>", "");



		} 

		// Applies to every target; the numeric form is accepted by XML parsers, which do not know
		// the named entity.
		converted = StringUtils.replace(converted, "&nbsp;", "&#160;");
		return converted;
	}

	/**
	 * runs the wiki converter, retrying once with repaired markup on known parse errors
	 * 
	 * @param converter
	 * @param convertString
	 * @param sourceSyntax
	 * @param targetSyntax
	 * @param allowConversion
	 * @return
	 */
	private String performConversion(Converter converter, String convertString, Syntax sourceSyntax,
			Syntax targetSyntax, boolean allowConversion) {

		// On success the converter writes into printer, and its text is the result.
		String 				converted = convertString;
		WikiPrinter 		printer = new DefaultWikiPrinter();
		try {
			if (converted != null) {
				converter.convert(new StringReader(converted), sourceSyntax, targetSyntax, printer);
			}
		} catch (ConversionException e) {
			// Repair is attempted only when the XML parser's message is nested two causes deep.
			if (e.getCause() != null && e.getCause().getCause() != null) {
				String			messageLine = e.getCause().getCause().getMessage();

				// Retries pass false, so at most one repair is tried and a second failure returns
				// plain text.
				if (! allowConversion) {
					return Jsoup.parse(convertString).text();
				}

				// Closes the element named in the message before the last "</span>", e.g. for
				// element type "b", "<span><b>x</span>" becomes "<span><b>x</b></span>".
				if (StringUtils.contains(messageLine, "The element type \"")) {
					String			entityPart = StringUtils.substringAfter(messageLine, "The element type \"");
					entityPart = StringUtils.substringBefore(entityPart, "\"");
					convertString = StringUtils.substringBeforeLast(convertString, "</span>");
					convertString = convertString + "</" + entityPart + "></span>";

					return performConversion(converter, convertString, sourceSyntax, targetSyntax, false);
				}
				else if (StringUtils.contains(messageLine, "The reference to entity")) {
					String			entityPart = StringUtils.substringAfter(messageLine, "The reference to entity \"");
					entityPart = StringUtils.substringBefore(entityPart, "\"");
					// The named entity is escaped, so for example "&nbsp" becomes "&amp;nbsp" and
					// the XML parser no longer rejects it.
					convertString = StringUtils.replace(convertString, "&" + entityPart, "&amp;" + entityPart);

					return performConversion(converter, convertString, sourceSyntax, targetSyntax, false);
				}
				else {
					LOGGER.debug("Exception when converting {} to {}: {}", sourceSyntax, targetSyntax, e.getCause().getCause().getMessage());
				}
			} else {
				LOGGER.debug("Exception when converting {} to {}: {}", sourceSyntax, targetSyntax, e.getCause().getMessage());
			}

			// Up to five stack frames from the com.welvoza and io.promind packages, skipping
			// generated and proxy classes, are joined into one warning.
			int 				counter = 0;
			StringBuilder		errorMessageBuilder = new StringBuilder();
			for (StackTraceElement traceElement : e.getStackTrace()) {
				if (counter < 5 && (traceElement.getClassName().startsWith("com.welvoza") ||
						traceElement.getClassName().startsWith("io.promind.")) && 
						! StringUtils.equals(traceElement.getFileName(), "<generated>") &&
						! StringUtils.contains(traceElement.getClassName(), "$$")) {
					counter++;
					traceElement.toString();
					errorMessageBuilder.append(traceElement.toString());
				}
			}
			if (errorMessageBuilder.length() > 0) {
				LOGGER.warn("  {}", errorMessageBuilder.toString());
			}
			// A failure without a repair returns the input's plain text, as a failed repair does,
			// instead of the little the printer holds.
			return Jsoup.parse(convertString).text();
		}

		converted = printer.toString();
		return converted;
	}

	/**
	 * prepares macro blocks and replaces all br tags by breaklines
	 * 
	 * @param converted
	 * @return
	 */
	private String prepare(String converted, String macroName) {
		// Works on the first block only: the body between the "{!{name…}}" opener and the
		// "{{/name}!}" closer has its br and paragraph ends turned into newlines, its tags
		// stripped and its ends trimmed. Every copy of the raw body in the text is then replaced
		// by the result.
		String 				plantUmlString = StringUtils.substringAfter(converted, macroPrefix + macroName);
		plantUmlString = StringUtils.substringAfter(plantUmlString, "}}");
		plantUmlString = StringUtils.substringBefore(plantUmlString, "{{/" + macroName + macroSuffix);


		String 				plantUmlPure = StringUtils.replace(plantUmlString, "<br/>", "{{br}}");
		plantUmlPure = StringUtils.replace(plantUmlPure, "</p>", "{{br}}");
		plantUmlPure = Jsoup.parse(plantUmlPure).text();
		plantUmlPure = StringUtils.replace(plantUmlPure, "{{br}}", "\n");
		plantUmlPure = StringUtils.replace(plantUmlPure, "\\n", "\n");
		plantUmlPure = StringUtils.trim(plantUmlPure);

		converted = StringUtils.replace(converted, plantUmlString, plantUmlPure);
		return converted;
	}

	/**
	 * converts plantuml string from wiki macro format to confluence
	 * plantuml macro format
	 * 
	 * @param converted
	 * @return
	 */
	private String convertPlantUml(String converted) {
		// Only an opener without arguments, exactly "{!{plantuml}}", matches the replacement
		// below; all openers and closers of that form are replaced at once.
		String  				macroName = "plantuml";
		String  				prefix = "<ac:structured-macro ac:name=\"plantuml\">"
				+ "<ac:parameter ac:name=\"atlassian-macro-output-type\">INLINE</ac:parameter>"
				+ "<ac:plain-text-body><![CDATA[";
		String  				suffix = "]]></ac:plain-text-body></ac:structured-macro>";

		converted = prepare(converted, macroName); 
		converted = StringUtils.replace(converted, macroPrefix + macroName + "}}", prefix);
		converted = StringUtils.replace(converted, "{{/" + macroName + macroSuffix, suffix);
		// Removes "</del>" from the whole document, not only from the macro.
		converted = StringUtils.replace(converted, "</del>", "");
		return converted;
	}

	/**
	 * converts code string from wiki macro format to confluence
	 * code macro format
	 * 
	 * @param converted
	 * @return
	 */
	private String convertMacroCode(String converted, Map<String, String> data) {
		String  				macroName = "code";
		String  				prefixEnd = "<ac:parameter ac:name=\"linenumbers\">true</ac:parameter>"
				+ "<ac:parameter ac:name=\"title\"></ac:parameter>"
				+ "<ac:plain-text-body><![CDATA[";
		String  				suffix = "]]></ac:plain-text-body></ac:structured-macro>";
		// Matches "{!{code" through the first "}}", non-greedy, so the opener's arguments are
		// replaced with it.
		String					pattern = "\\{\\!\\{" + macroName + "(.*?)\\}\\}";

		// Each pass converts the first remaining opening and closing marker, until no "{!{code" is
		// left. Each block gets the language from the arguments of its own opening marker.
		do {
			converted = prepare(converted, macroName);
			String  				prefix = "<ac:structured-macro ac:name=\"code\">";
			// The language comes from the first remaining opener, after stripping markup: "{!{code
			// lang=java}}" adds a language parameter of "java".
			Matcher					langMatcher = Pattern.compile("\\blang=\"*([^\"\\s]+)").matcher(Jsoup.parse(StringUtils.substringBefore(StringUtils.substringAfter(converted, macroPrefix + macroName), "}}")).text());
			if (langMatcher.find()) {
				prefix = prefix + "<ac:parameter ac:name=\"language\">"  + langMatcher.group(1) + "</ac:parameter>" ; 
			}
			// Only the first opener and the first closer are replaced, which pairs each block with
			// its own language.
			converted= converted.replaceFirst(pattern, prefix + prefixEnd);
			converted = StringUtils.replaceOnce(converted, "{{/" + macroName + macroSuffix, suffix);
			converted = StringUtils.replace(converted, "</del>", "");
		} 
		while (StringUtils.contains(converted, macroPrefix + macroName));
		return converted;
	}

	/**
	 * converts include string from wiki macro format to confluence
	 * include macro format
	 * 	 
	 * @param converted
	 * @return
	 */
	private String convertIncludeMacro(String converted, String subLine, Map<String, String> data) {
		String  		target = "";
		// The document argument is used, falling back to reference; if both are blank the
		// placeholder is removed and replaced by nothing.
		String			targetTitle = (data.get("document"));
		if (StringUtils.isBlank(targetTitle)) {
			targetTitle = (data.get("reference"));
		} 
		if (StringUtils.isNotBlank(targetTitle)) {
			target = "<ac:structured-macro ac:name=\"include\">"
					+ "<ac:parameter ac:name=\"nopanel\">true</ac:parameter>"
					+ "<ac:parameter ac:name=\"\"><ac:link><ri:page ri:content-title=\""
					+ StringUtils.replace(StringUtils.replace(targetTitle, "&", "&amp;"), "\"", "&quot;") + "\" /></ac:link></ac:parameter></ac:structured-macro>";
		}
		subLine = StringUtils.substringBefore(subLine, macroSuffix);
		converted = converted.replace(macroPrefix + subLine + macroSuffix, target);
		return converted;
	}

	/**
	 * converts child string from wiki macro format to confluence
	 * children macro format
	 * 	 
	 * @param converted
	 * @return
	 */
	private String convertChildMacro(String converted, String subLine, Map<String, String> data) {
		// For "{!{child: document=Home}!}" this gives a children macro for page "Home" with depth
		// 3, the default when depth is blank.
		String  		target = "<ac:structured-macro ac:name=\"children\">";
		if (StringUtils.isNotBlank(data.get("document"))) {
			String		pageTitle = StringUtils.replace(data.get("document"), "&", "&amp;");
			target += "<ri:page ri:content-title=\"" + pageTitle + "\" />";
		}
		String			depth = data.get("depth");
		if (StringUtils.isBlank(depth)) {
			depth = "3";
		}
		target += "<ac:parameter ac:name=\"depth\">" + depth + "</ac:parameter></ac:structured-macro>"; 
		subLine = StringUtils.substringBefore(subLine, macroSuffix);
		converted = converted.replace(macroPrefix + subLine + macroSuffix, target);
		return converted;
	}

	/**
	 * converts message string from wiki macro format to confluence
	 * info/warning macro format
	 * 	 
	 * @param converted
	 * @return
	 */
	private String convertMessageMacro(String converted, String subLine, String type, Map<String, String> data) {
		// "error" maps to the Confluence warning macro and any other type to info; e.g.
		// "error:Disk full" becomes a warning macro with <p>Disk full</p> as its body.
		String			messageType = "info";
		if (StringUtils.equalsIgnoreCase(type, "error")) {
			messageType = "warning";
		}
		String  		target = "<ac:structured-macro ac:name=\"" + messageType + "\">"
				+ "<ac:rich-text-body><p>"  
				+ subLine.replace(type + ":", "")
				+ "</p></ac:rich-text-body></ac:structured-macro>";

		subLine = StringUtils.substringBefore(subLine, macroSuffix);
		// The placeholder is found by its raw text, so subLine must match the text in converted
		// exactly.
		converted = converted.replace(macroPrefix + subLine + macroSuffix, target);
		return converted;
	}

	@Override
	public String cleanup(String input) {

		// Removing "100%" first lets the pattern below match parameters such as (%
		// style="width:100%" %), where the inner "%" would otherwise stop [^%]*.
		input = input.replaceAll("(\\(% [^%]*)100%", "$1");
		input = StringUtils.replace(input, "(((", "");
		// Removes the doubled backslash, the forced line break in XWiki syntax.
		input = StringUtils.replace(input, "\\\\", "");
		input = StringUtils.replace(input, ")))", "");
		input = StringUtils.replace(input, ">>path:mailto:", ">>mailto:");
		input = input.replaceAll("\\(% [^%]*%\\)", "");
		input = input.replace("&#160;", "");
		// Three passes shrink any run of up to eight newlines to one (8, 4, 2, 1); longer runs
		// keep more than one.
		input = input.replace("\n\n", "\n");
		input = input.replace("\n\n", "\n");
		input = input.replace("\n\n", "\n");
		return input;
	}

	public Converter getConverter() {
		// On failure the warning is logged and null is returned, so the field stays null and the
		// next call tries again.
		if (converter == null) {
			try {
				EmbeddableComponentManager cm = new EmbeddableComponentManager();
				// The component manager is initialised with this class's class loader, from which
				// it finds the rendering components it can supply.
				cm.initialize(this.getClass().getClassLoader());

				converter = cm.getInstance(Converter.class);
			} catch (Exception e) {
				LOGGER.warn("Error when iniitalizing converter", e);
			}
		}

		return converter;
	}

}
