/*
 * Turns the blocks a CreoleProcessor has read from creole text into one Markdown string and writes
 * it to the target file in a single call. write walks the blocks in order and closes each block
 * with a blank line; table renders a table block's rows and inline renders a list of spans. Both
 * helpers are static and share no state, so list items are the only blocks that look at their
 * neighbour.
 */
package com.welvoza.adapter.markup.md.writer;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Block;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.BlockType;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Cell;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Inline;
import com.welvoza.adapter.writer.CreoleDocumentWriterBase;
import com.welvoza.server.core.utils.FileUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes creole text as Markdown (.md): headings, paragraphs, nested lists, tables, rules, code
 * blocks, and bold, italic, code, links and images inside the text.
 */
@Component
@Scope("prototype")
public class MD_Writer extends CreoleDocumentWriterBase {

	private static final long serialVersionUID = 1L;

	@Override
	public String getFileExtension() {
		return "md";
	}

	@Override
	protected void write(CreoleProcessor processor, String targetFile) {
		StringBuilder md = new StringBuilder();
		List<Block> blocks = processor.getBlocks();
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			switch (block.getType()) {
			case HEADING:
				// The heading level gives the number of '#', so a level 3 heading "Intro" becomes
				// "### Intro".
				md.append(StringUtils.repeat('#', block.getLevel())).append(' ').append(inline(block.getInlines())).append("\n\n");
				break;
			case PARAGRAPH:
				md.append(inline(block.getInlines())).append("\n\n");
				break;
			case LIST_ITEM:
				// Two spaces of indent per depth below 1, and every ordered item is written as "1.
				// ": a level 3 numbered item becomes "    1. text".
				md.append(StringUtils.repeat("  ", block.getLevel() - 1)).append(block.isOrdered() ? "1. " : "- ").append(inline(block.getInlines())).append('\n');
				// Only the last item of a run of items gets the blank line, so the run stays one
				// Markdown list and the block after it does not join the last item.
				if (i + 1 == blocks.size() || blocks.get(i + 1).getType() != BlockType.LIST_ITEM) {
					md.append('\n');
				}
				break;
			case TABLE:
				table(block.getRows(), md);
				break;
			case RULE:
				md.append("---\n\n");
				break;
			case PREFORMATTED:
				// Preformatted text goes into the fence raw, without inline markup.
				md.append("```\n").append(block.getText()).append("\n```\n\n");
				break;
			default:
				break;
			}
		}
		FileUtils.dumpStringToFile(md.toString(), targetFile);
	}

	/** The first row is the header row (Markdown tables always have one). */
	private static void table(List<List<Cell>> rows, StringBuilder md) {
		// The widest row sets the column count; with rows of 2 and 3 cells every row is written
		// with 3, the missing cells empty.
		int columns = 0;
		for (List<Cell> row : rows) {
			columns = Math.max(columns, row.size());
		}
		for (int r = 0; r < rows.size(); r++) {
			md.append('|');
			for (int c = 0; c < columns; c++) {
				List<Cell> row = rows.get(r);
				// A '|' inside a cell's text is escaped so it does not split the cell.
				md.append(' ').append(c < row.size() ? inline(row.get(c).getInlines()).replace("|", "\\|") : "").append(" |");
			}
			md.append('\n');
			// The delimiter row follows the first row, which makes that row the header; 2 columns
			// give "| --- | --- |".
			if (r == 0) {
				md.append('|').append(StringUtils.repeat(" --- |", columns)).append('\n');
			}
		}
		md.append('\n');
	}

	private static String inline(List<Inline> inlines) {
		StringBuilder sb = new StringBuilder();
		for (Inline inline : inlines) {
			if (inline.isLineBreak()) {
				sb.append("  \n");
			} else if (inline.getImage() != null) {
				// The image's text becomes the alt text: src a.png with text Logo gives
				// ![Logo](a.png).
				sb.append("![").append(inline.getText()).append("](").append(inline.getImage()).append(')');
			} else {
				String text = inline.getText() != null ? inline.getText() : "";
				// Marks wrap from the inside out (code, italic, bold, link): a bold italic link
				// "x" becomes [**_x_**](url).
				if (inline.isCode()) {
					text = "`" + text + "`";
				}
				if (inline.isItalic()) {
					text = "_" + text + "_";
				}
				if (inline.isBold()) {
					text = "**" + text + "**";
				}
				if (inline.getLink() != null) {
					text = "[" + text + "](" + inline.getLink() + ")";
				}
				sb.append(text);
			}
		}
		return sb.toString();
	}
}
