/*
 * Parses creole text once, in the constructor, into a flat list of blocks that exporters read
 * through getBlocks. parse goes line by line: a line of "{{{" collects raw lines up to "}}}", a
 * blank line ends the open paragraph and table, lines starting with '|' add rows to the current
 * table, then heading, rule and list item are tried, and any other line joins the running
 * paragraph. The paragraph text builds up in a StringBuilder and becomes a block through flush.
 * The inline markup of every paragraph, heading, list item and cell is read by parseInline. List
 * items are not nested: each carries its depth in level.
 */
package com.welvoza.adapter.pdf.writer.exporter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Creole 1.0 wiki text into blocks (headings, paragraphs, list items, tables, rules and
 * preformatted text) with inline spans (bold, italic, code, links, images, line breaks), which the
 * exporters then write as PDF or HTML.
 */
public class CreoleProcessor {

	public enum BlockType {
		HEADING, PARAGRAPH, LIST_ITEM, TABLE, RULE, PREFORMATTED
	}

	/** One block of the text. */
	public static class Block {
		private final BlockType type;
		private int level;
		private boolean ordered;
		/**
		 * Set only for preformatted blocks and headings; null for the others.
		 */
		private String text;
		/**
		 * Replaced by parseInline for headings, paragraphs and list items; stays empty for rules,
		 * tables and preformatted text.
		 */
		private List<Inline> inlines = new ArrayList<>();
		/**
		 * Filled only for tables, one list of cells per row.
		 */
		private final List<List<Cell>> rows = new ArrayList<>();

		Block(BlockType type) {
			this.type = type;
		}

		public BlockType getType() {
			return type;
		}

		/** The heading level (1…6) or the depth of a list item (1…). */
		public int getLevel() {
			return level;
		}

		public boolean isOrdered() {
			return ordered;
		}

		/** The raw text of a preformatted block, or the plain text of a heading. */
		public String getText() {
			return text;
		}

		public List<Inline> getInlines() {
			return inlines;
		}

		public List<List<Cell>> getRows() {
			return rows;
		}
	}

	/** One table cell. */
	public static class Cell {
		private final boolean header;
		private final List<Inline> inlines;

		Cell(boolean header, List<Inline> inlines) {
			this.header = header;
			this.inlines = inlines;
		}

		public boolean isHeader() {
			return header;
		}

		public List<Inline> getInlines() {
			return inlines;
		}
	}

	/** A run of text with its marks; a link, an image or a line break. */
	public static class Inline {
		private String text;
		private boolean bold;
		private boolean italic;
		private boolean code;
		private String link;
		private String image;
		private boolean lineBreak;

		public String getText() {
			return text;
		}

		public boolean isBold() {
			return bold;
		}

		public boolean isItalic() {
			return italic;
		}

		public boolean isCode() {
			return code;
		}

		public String getLink() {
			return link;
		}

		public String getImage() {
			return image;
		}

		public boolean isLineBreak() {
			return lineBreak;
		}
	}

	/**
	 * One to six '=' then the text, with closing '=' optional and stripped by the lazy group: "==
	 * Intro ==" gives level 2, text "Intro".
	 */
	private static final Pattern HEADING = Pattern.compile("^\\s*(={1,6})\\s*(.*?)\\s*=*\\s*$");
	/**
	 * Four or more dashes alone on a line.
	 */
	private static final Pattern RULE = Pattern.compile("^\\s*-{4,}\\s*$");
	/**
	 * A marker of '*' and '#' followed by whitespace; its length is the depth and its last
	 * character the kind, so "## x" is a level 2 numbered item.
	 */
	private static final Pattern LIST = Pattern.compile("^\\s*([*#]+)\\s+(.*)$");

	private final List<Block> blocks = new ArrayList<>();

	public CreoleProcessor(String creole) {
		// Null reads as empty text, which gives no blocks.
		parse(creole != null ? creole : "");
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	/**
	 * Link and image texts are kept, line breaks become '\n' and the marks are dropped.
	 */
	private static String plain(List<Inline> inlines) {
		StringBuilder sb = new StringBuilder();
		for (Inline inline : inlines) {
			if (inline.isLineBreak()) {
				sb.append('\n');
			} else if (inline.getText() != null) {
				sb.append(inline.getText());
			}
		}
		return sb.toString();
	}

	private void parse(String creole) {
		// '\r' is removed so CRLF text splits like LF text.
		String[] lines = creole.replace("\r", "").split("\n", -1);
		StringBuilder paragraph = null;
		Block table = null;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String trimmed = line.trim();
			// Only a line holding nothing but "{{{" opens a block; "{{{x}}}" inside a line is
			// inline code.
			if (trimmed.equals("{{{")) {
				// preformatted until the closing line
				paragraph = flush(paragraph);
				table = null;
				StringBuilder pre = new StringBuilder();
				// Without a closing line the block takes all remaining lines; otherwise i stops on
				// the "}}}" line, which the continue then steps past.
				while (++i < lines.length && !lines[i].trim().equals("}}}")) {
					if (pre.length() > 0) {
						pre.append('\n');
					}
					pre.append(lines[i]);
				}
				Block block = new Block(BlockType.PREFORMATTED);
				block.text = pre.toString();
				blocks.add(block);
				continue;
			}
			if (trimmed.isEmpty()) {
				paragraph = flush(paragraph);
				table = null;
				continue;
			}
			// Checked before headings and lists, so a line starting with '|' is always a table
			// row.
			if (trimmed.startsWith("|")) {
				paragraph = flush(paragraph);
				if (table == null) {
					table = new Block(BlockType.TABLE);
					blocks.add(table);
				}
				table.rows.add(parseRow(trimmed));
				continue;
			}
			// Any other line ends the table, so a table's rows must stand on consecutive lines.
			table = null;
			Matcher heading = HEADING.matcher(line);
			if (heading.matches()) {
				paragraph = flush(paragraph);
				Block block = new Block(BlockType.HEADING);
				block.level = heading.group(1).length();
				block.inlines = parseInline(heading.group(2));
				block.text = plain(block.inlines);
				blocks.add(block);
				continue;
			}
			if (RULE.matcher(line).matches()) {
				paragraph = flush(paragraph);
				blocks.add(new Block(BlockType.RULE));
				continue;
			}
			Matcher list = LIST.matcher(line);
			if (list.matches() && isListMarker(list.group(1), paragraph)) {
				paragraph = flush(paragraph);
				Block block = new Block(BlockType.LIST_ITEM);
				block.level = list.group(1).length();
				block.ordered = list.group(1).endsWith("#");
				block.inlines = parseInline(list.group(2));
				blocks.add(block);
				continue;
			}
			if (paragraph == null) {
				paragraph = new StringBuilder(line);
			} else {
				// Continuation lines join the paragraph with one space.
				paragraph.append(' ').append(line);
			}
		}
		// The last open paragraph is still written when the text ends.
		flush(paragraph);
	}

	/** "** x" is a second-level item only below another item; elsewhere it starts bold text. */
	private boolean isListMarker(String marker, StringBuilder paragraph) {
		// Inside a paragraph a marker line is text that continues the paragraph.
		if (paragraph != null) {
			return false;
		}
		// A marker of two or more characters right after an item is a deeper item.
		if (marker.length() > 1 && !blocks.isEmpty() && blocks.get(blocks.size() - 1).getType() == BlockType.LIST_ITEM) {
			return true;
		}
		// Otherwise a marker starting with "**" opens bold text: "** Note **" after a blank line
		// is a paragraph in bold, while "* x" or "#* x" is an item.
		return marker.length() == 1 || !marker.startsWith("**");
	}

	/**
	 * Returns null so callers reset their paragraph with paragraph = flush(paragraph).
	 */
	private StringBuilder flush(StringBuilder paragraph) {
		if (paragraph != null) {
			Block block = new Block(BlockType.PARAGRAPH);
			block.inlines = parseInline(paragraph.toString().trim());
			blocks.add(block);
		}
		return null;
	}

	private List<Cell> parseRow(String line) {
		List<Cell> cells = new ArrayList<>();
		// One leading and one trailing '|' are cut: "|a|b|" gives cells "a" and "b".
		String row = line.substring(1);
		if (row.endsWith("|")) {
			row = row.substring(0, row.length() - 1);
		}
		StringBuilder cell = new StringBuilder();
		int depth = 0;
		for (int i = 0; i < row.length(); i++) {
			char c = row.charAt(i);
			// The escaped character is kept with its tilde for parseInline to unescape, so "~|"
			// does not split the cell.
			if (c == '~' && i + 1 < row.length()) {
				cell.append(c).append(row.charAt(++i));
				continue;
			}
			// depth counts open "[[" and "{{" pairs, so the '|' in [[target|label]] or {{src|alt}}
			// stays inside the cell.
			if ((c == '[' || c == '{') && i + 1 < row.length() && row.charAt(i + 1) == c) {
				depth++;
			} else if ((c == ']' || c == '}') && i + 1 < row.length() && row.charAt(i + 1) == c && depth > 0) {
				depth--;
			}
			if (c == '|' && depth == 0) {
				cells.add(cell(cell.toString()));
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is always added; a lone "|" gives one empty cell.
		cells.add(cell(cell.toString()));
		return cells;
	}

	private Cell cell(String text) {
		String trimmed = text.trim();
		// A leading '=' marks a header cell: "=Name" gives header cell "Name".
		boolean header = trimmed.startsWith("=");
		return new Cell(header, parseInline(header ? trimmed.substring(1).trim() : trimmed));
	}

	private List<Inline> parseInline(String text) {
		List<Inline> inlines = new ArrayList<>();
		StringBuilder run = new StringBuilder();
		boolean bold = false;
		boolean italic = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// A tilde takes the next character as plain text; a tilde at the end stays as it is.
			if (c == '~' && i + 1 < text.length()) {
				run.append(text.charAt(i + 1));
				i += 2;
			} else if (text.startsWith("{{{", i) && text.indexOf("}}}", i + 3) > 0) {
				addRun(inlines, run, bold, italic);
				int end = text.indexOf("}}}", i + 3);
				Inline code = new Inline();
				code.text = text.substring(i + 3, end);
				code.code = true;
				inlines.add(code);
				i = end + 3;
			} else if (text.startsWith("**", i)) {
				addRun(inlines, run, bold, italic);
				bold = !bold;
				i += 2;
			} else if (text.startsWith("//", i) && (i == 0 || text.charAt(i - 1) != ':')) {
				addRun(inlines, run, bold, italic);
				italic = !italic;
				i += 2;
			} else if (text.startsWith("\\\\", i)) {
				addRun(inlines, run, bold, italic);
				Inline br = new Inline();
				br.lineBreak = true;
				inlines.add(br);
				i += 2;
			} else if (text.startsWith("[[", i) && text.indexOf("]]", i + 2) > 0) {
				addRun(inlines, run, bold, italic);
				int end = text.indexOf("]]", i + 2);
				String[] parts = text.substring(i + 2, end).split("\\|", 2);
				Inline link = new Inline();
				link.link = parts[0].trim();
				link.text = parts.length > 1 ? parts[1].trim() : link.link;
				link.bold = bold;
				link.italic = italic;
				inlines.add(link);
				i = end + 2;
			} else if (text.startsWith("{{", i) && text.indexOf("}}", i + 2) > 0) {
				addRun(inlines, run, bold, italic);
				int end = text.indexOf("}}", i + 2);
				String[] parts = text.substring(i + 2, end).split("\\|", 2);
				Inline image = new Inline();
				image.image = parts[0].trim();
				image.text = parts.length > 1 ? parts[1].trim() : "";
				inlines.add(image);
				i = end + 2;
			} else {
				run.append(c);
				i++;
			}
		}
		addRun(inlines, run, bold, italic);
		return inlines;
	}

	private static void addRun(List<Inline> inlines, StringBuilder run, boolean bold, boolean italic) {
		// Empty runs are skipped, so a mark toggled twice in a row adds nothing; the run is
		// cleared for reuse.
		if (run.length() > 0) {
			Inline inline = new Inline();
			inline.text = run.toString();
			inline.bold = bold;
			inline.italic = italic;
			inlines.add(inline);
			run.setLength(0);
		}
	}
}
