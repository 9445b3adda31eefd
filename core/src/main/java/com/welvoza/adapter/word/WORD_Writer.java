/*
 * Turns the creole text gathered by the base class into a .docx file: write walks the processor's
 * blocks in order and adds a paragraph or table to the document for each, then writes the document
 * to the target file. Headings, paragraphs, list items and table cells all fill their text through
 * runs, which gives back the runs it styled so callers can add bold or size. List numbering is
 * state kept across neighbouring list items. The public addParagraph helpers build plain
 * paragraphs apart from this walk.
 */
package com.welvoza.adapter.word;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Block;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Cell;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Inline;
import com.welvoza.adapter.writer.CreoleDocumentWriterBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.Borders;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes creole text as a Word document (.docx, Apache POI XWPF): headings in larger bold type,
 * paragraphs with bold, italic and code runs, indented list items, tables with bold header cells,
 * rules as bottom borders and code blocks in a fixed-width font.
 */
@Component
@Scope("prototype")
public class WORD_Writer extends CreoleDocumentWriterBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Point sizes by heading level: level 1 gets 20 and level 3 gets 14, and levels past six are
	 * capped to 11.
	 */
	private static final int[] HEADING_SIZES = { 20, 16, 14, 13, 12, 11 };

	@Override
	public String getFileExtension() {
		return "docx";
	}

	@Override
	protected void write(CreoleProcessor processor, String targetFile) {
		// Both resources close when the block ends, so the document is written to the stream
		// first; IOException is wrapped because write declares no checked exceptions.
		try (XWPFDocument document = new XWPFDocument(); OutputStream out = new FileOutputStream(targetFile)) {
			// numbers holds the running count per list level; index counts blocks from 1 and
			// lastItem the last list item's index, starting at -2 so the first block is never
			// taken as following a list item.
			Map<Integer, Integer> numbers = new HashMap<>();
			int index = 0;
			int lastItem = -2;
			for (Block block : processor.getBlocks()) {
				index++;
				switch (block.getType()) {
				case HEADING:
					XWPFParagraph heading = document.createParagraph();
					for (XWPFRun run : runs(heading, block.getInlines())) {
						run.setBold(true);
						run.setFontSize(HEADING_SIZES[Math.min(block.getLevel(), HEADING_SIZES.length) - 1]);
					}
					break;
				case PARAGRAPH:
					runs(document.createParagraph(), block.getInlines());
					break;
				case LIST_ITEM:
					// Any block between list items ends the list, so its numbering starts again at
					// 1.
					if (lastItem != index - 1) {
						numbers.clear();
					}
					lastItem = index;
					// Dropping deeper levels restarts nested numbering: items 1 (level 1), 1, 2
					// (level 2), 2 (level 1), then level 2 again gives 1.
					numbers.keySet().removeIf(level -> level > block.getLevel());
					int number = 0;
					if (block.isOrdered()) {
						number = numbers.merge(block.getLevel(), 1, Integer::sum);
					} else {
						// An unordered item clears its level's count, so a later ordered item
						// there starts at 1.
						numbers.remove(block.getLevel());
					}
					XWPFParagraph item = document.createParagraph();
					// Indentation is in twentieths of a point, so each level indents 18 points:
					// level 2 gives 720.
					item.setIndentationLeft(360 * block.getLevel());
					XWPFRun bullet = item.createRun();
					bullet.setText(block.isOrdered() ? number + ". " : "\u2022 ");
					runs(item, block.getInlines());
					break;
				case TABLE:
					table(document, block.getRows());
					break;
				case RULE:
					document.createParagraph().setBorderBottom(Borders.SINGLE);
					break;
				case PREFORMATTED:
					XWPFParagraph pre = document.createParagraph();
					XWPFRun code = pre.createRun();
					code.setFontFamily("Courier New");
					// The -1 limit keeps trailing empty lines; each line is added to the one run
					// after a break.
					String[] lines = block.getText().split("\n", -1);
					for (int i = 0; i < lines.length; i++) {
						if (i > 0) {
							code.addBreak();
						}
						code.setText(lines[i]);
					}
					break;
				default:
					break;
				}
			}
			document.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + targetFile + " failed", e);
		}
	}

	private static void table(XWPFDocument document, List<List<Cell>> rows) {
		int columns = 0;
		for (List<Cell> row : rows) {
			columns = Math.max(columns, row.size());
		}
		// The table is as wide as its widest row; cells past a shorter row's end stay empty.
		XWPFTable table = document.createTable(rows.size(), columns);
		for (int r = 0; r < rows.size(); r++) {
			XWPFTableRow tableRow = table.getRow(r);
			List<Cell> row = rows.get(r);
			for (int c = 0; c < row.size(); c++) {
				XWPFTableCell tableCell = tableRow.getCell(c);
				// Each new cell already holds one paragraph, which takes the inlines.
				for (XWPFRun run : runs(tableCell.getParagraphs().get(0), row.get(c).getInlines())) {
					if (row.get(c).isHeader()) {
						run.setBold(true);
					}
				}
			}
		}
	}

	/** Adds one run for each inline (links as their text, underlined; images as their alternative text). */
	private static List<XWPFRun> runs(XWPFParagraph paragraph, List<Inline> inlines) {
		List<XWPFRun> runs = new java.util.ArrayList<>();
		for (Inline inline : inlines) {
			XWPFRun run = paragraph.createRun();
			// Break runs are left out of the returned list, so callers style only text runs.
			if (inline.isLineBreak()) {
				run.addBreak();
				continue;
			}
			run.setText(inline.getText() != null ? inline.getText() : "");
			run.setBold(inline.isBold());
			run.setItalic(inline.isItalic());
			if (inline.isCode()) {
				run.setFontFamily("Courier New");
			}
			if (inline.getLink() != null) {
				run.setUnderline(org.apache.poi.xwpf.usermodel.UnderlinePatterns.SINGLE);
			}
			runs.add(run);
		}
		return runs;
	}

	/** Appends a left-aligned paragraph with the text to the document; line breaks in the text stay line breaks. */
	public static XWPFParagraph addParagraph(XWPFDocument document, String text) {
		return addParagraph(document, text, ParagraphAlignment.LEFT);
	}

	/** Appends a paragraph with the text in the alignment; line breaks in the text stay line breaks, null adds an empty paragraph. */
	public static XWPFParagraph addParagraph(XWPFDocument document, String text, ParagraphAlignment alignment) {
		XWPFParagraph paragraph = document.createParagraph();
		paragraph.setAlignment(alignment);
		XWPFRun run = paragraph.createRun();
		// Null text gives one empty line.
		String[] lines = text != null ? text.split("\n", -1) : new String[] { "" };
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				run.addBreak();
			}
			run.setText(lines[i]);
		}
		return paragraph;
	}
}
