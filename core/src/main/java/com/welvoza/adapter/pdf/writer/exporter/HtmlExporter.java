/*
 * Builds a whole XHTML page in memory from the processor's blocks and writes it to the target file
 * in one go, creating missing parent folders. generateHtml handles the blocks in order; list turns
 * a run of flat list items, each with its depth, into nested ul and ol elements by recursion and
 * returns the index after the items it used, which generateHtml skips. inline turns spans into
 * tags, and escape HTML-escapes every text and attribute value, null giving "".
 */
package com.welvoza.adapter.pdf.writer.exporter;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Block;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Cell;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Inline;
import com.google.common.html.HtmlEscapers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Writes the blocks of a {@link CreoleProcessor} as an XHTML page (UTF-8) to a file.
 */
public class HtmlExporter {

	public void generateHtml(CreoleProcessor processor, String targetFile) {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<meta charset=\"UTF-8\"/>\n</head>\n<body>\n");
		List<Block> blocks = processor.getBlocks();
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			switch (block.getType()) {
			case HEADING:
				html.append("<h").append(block.getLevel()).append('>').append(inline(block.getInlines())).append("</h").append(block.getLevel()).append(">\n");
				break;
			case PARAGRAPH:
				html.append("<p>").append(inline(block.getInlines())).append("</p>\n");
				break;
			case RULE:
				html.append("<hr/>\n");
				break;
			case PREFORMATTED:
				// Preformatted text is escaped but not read for inline markup.
				html.append("<pre>").append(escape(block.getText())).append("</pre>\n");
				break;
			case TABLE:
				html.append("<table>\n");
				for (List<Cell> row : block.getRows()) {
					html.append("<tr>");
					for (Cell cell : row) {
						// Each cell is written as th or td on its own; rows are written with as
						// many cells as they have.
						String tag = cell.isHeader() ? "th" : "td";
						html.append('<').append(tag).append('>').append(inline(cell.getInlines())).append("</").append(tag).append('>');
					}
					html.append("</tr>\n");
				}
				html.append("</table>\n");
				break;
			case LIST_ITEM:
				// list returns the index after the run; one less because the for loop adds one.
				i = list(blocks, i, 1, html) - 1;
				break;
			default:
				break;
			}
		}
		html.append("</body>\n</html>\n");
		try {
			Path target = Paths.get(targetFile);
			// A bare file name has no parent folder to create.
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			// Files.write creates the file or overwrites it.
			Files.write(target, html.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + targetFile + " failed", e);
		}
	}

	/**
	 * Writes the list items from index on at this depth (deeper ones nested in their item) while
	 * they keep the kind (numbered or not) of the first; returns the next index.
	 */
	private int list(List<Block> blocks, int index, int depth, StringBuilder html) {
		// The first item sets the kind for the whole list; generateHtml starts at depth 1.
		boolean ordered = blocks.get(index).isOrdered();
		String tag = ordered ? "ol" : "ul";
		html.append('<').append(tag).append(">\n");
		int i = index;
		// The list ends at a block that is no list item or at an item shallower than depth.
		while (i < blocks.size() && blocks.get(i).getType() == CreoleProcessor.BlockType.LIST_ITEM && blocks.get(i).getLevel() >= depth) {
			Block item = blocks.get(i);
			// An item of the other kind at this depth ends the list, and the caller opens a new
			// one: "* a" then "# b" gives a ul, then an ol.
			if (item.getLevel() == depth && item.isOrdered() != ordered) {
				break;
			}
			html.append("<li>");
			// An item deeper than depth, such as a level 3 item right after a level 1 item, gets
			// an li with no text of its own around the nested list.
			if (item.getLevel() == depth) {
				html.append(inline(item.getInlines()));
				i++;
			}
			// Repeated because a nested list stops where the kind changes at depth + 1, and the
			// next nested list then opens in the same li.
			while (i < blocks.size() && blocks.get(i).getType() == CreoleProcessor.BlockType.LIST_ITEM && blocks.get(i).getLevel() > depth) {
				html.append('\n');
				i = list(blocks, i, depth + 1, html);
			}
			html.append("</li>\n");
		}
		html.append("</").append(tag).append(">\n");
		return i;
	}

	private static String inline(List<Inline> inlines) {
		StringBuilder sb = new StringBuilder();
		for (Inline inline : inlines) {
			if (inline.isLineBreak()) {
				sb.append("<br/>");
			} else if (inline.getImage() != null) {
				sb.append("<img src=\"").append(escape(inline.getImage())).append("\" alt=\"").append(escape(inline.getText())).append("\"/>");
			} else {
				// Escaped before the tags are added so the tags stay markup; bold link text gives
				// <a href="…"><strong>x</strong></a>.
				String text = escape(inline.getText());
				if (inline.isCode()) {
					text = "<code>" + text + "</code>";
				}
				if (inline.isItalic()) {
					text = "<em>" + text + "</em>";
				}
				if (inline.isBold()) {
					text = "<strong>" + text + "</strong>";
				}
				if (inline.getLink() != null) {
					text = "<a href=\"" + escape(inline.getLink()) + "\">" + text + "</a>";
				}
				sb.append(text);
			}
		}
		return sb.toString();
	}

	private static String escape(String text) {
		// Guava's HTML escaper replaces &, <, >, " and ', which keeps values inside the quoted
		// attributes.
		return text != null ? HtmlEscapers.htmlEscaper().escape(text) : "";
	}
}
