/*
 * Turns the parsed blocks of a CreoleProcessor into OpenPDF elements and adds them to a document
 * in order. generatePdf creates the file and an A4 document from newDocument, then passes both to
 * addToDocument, which can also fill a document the caller has already opened. Each block becomes
 * one element. Inline runs go through phrase, which picks each run's font with style, and pictures
 * go through image; tables are built by table. List numbering lives in a counter array local to
 * each addToDocument call, so separate calls never share numbers.
 */
package com.welvoza.adapter.pdf.writer.exporter;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Block;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Cell;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Inline;
import com.lowagie.text.Anchor;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the blocks of a {@link CreoleProcessor} into a PDF document (OpenPDF): headings, paragraphs,
 * lists, tables, rules, preformatted text, links and images.
 */
public class PdfExporter {

	/**
	 * Point sizes of heading levels 1 to 6, indexed by level minus one. addToDocument clamps the
	 * level first, so the index stays between 0 and 5.
	 */
	private static final float[] HEADING_SIZES = { 20f, 16f, 14f, 12f, 11f, 10f };

	/** Told of every heading as it is written, with the page it lands on. */
	public interface HeadingListener {
		/**
		 * The level given is the one after the offset and clamp. The page is the writer's current
		 * page just after the heading was added.
		 */
		void onHeading(int level, String text, int page);
	}

	/**
	 * Creates any missing parent folders, then writes the whole PDF. The try block closes the
	 * stream after document.close has flushed it. A relative path with no parent skips the folder
	 * step, and any IOException is rethrown as UncheckedIOException naming the file.
	 */
	public void generatePdf(CreoleProcessor processor, String targetFile) {
		Path target = Paths.get(targetFile);
		try {
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			try (OutputStream out = Files.newOutputStream(target)) {
				Document document = newDocument();
				PdfWriter writer = PdfWriter.getInstance(document, out);
				document.open();
				addToDocument(document, writer, processor, 0, null);
				document.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + targetFile + " failed", e);
		}
	}

	public static Document newDocument() {
		// A4 with 56 pt margins on every side; image relies on these when it subtracts 112 from
		// the page width.
		return new Document(PageSize.A4, 56, 56, 56, 56);
	}

	/**
	 * Adds the blocks to an open document. Heading levels are moved by headingOffset (kept within
	 * 1…6).
	 */
	public void addToDocument(Document document, PdfWriter writer, CreoleProcessor processor, int headingOffset, HeadingListener listener) {
		// Running numbers of ordered list items, one slot per nesting depth; depths of 15 and
		// above share the last slot.
		int[] counters = new int[16];
		for (Block block : processor.getBlocks()) {
			switch (block.getType()) {
			case HEADING: {
				// Example: level 2 with offset 1 gives 3 and a 14 pt font. Level 6 with offset 2
				// is held at 6 (10 pt), and level 1 with offset -3 is held at 1 (20 pt).
				int level = Math.max(1, Math.min(6, block.getLevel() + headingOffset));
				Paragraph heading = new Paragraph(phrase(block.getInlines(), FontFactory.getFont(FontFactory.HELVETICA, HEADING_SIZES[level - 1], Font.BOLD)));
				heading.setSpacingBefore(10f);
				heading.setSpacingAfter(4f);
				document.add(heading);
				if (listener != null) {
					listener.onHeading(level, block.getText(), writer.getPageNumber());
				}
				break;
			}
			case PARAGRAPH: {
				Paragraph paragraph = new Paragraph(phrase(block.getInlines(), font(false, false)));
				paragraph.setSpacingAfter(6f);
				document.add(paragraph);
				break;
			}
			case LIST_ITEM: {
				int depth = Math.min(block.getLevel(), counters.length - 1);
				// only numbered items count; a bullet item at the depth starts the numbers afresh
				counters[depth] = block.isOrdered() ? counters[depth] + 1 : 0;
				// Deeper levels restart. So after 1., 2. and a nested 1., the next item at depth 0
				// reads 3.
				for (int d = depth + 1; d < counters.length; d++) {
					counters[d] = 0;
				}
				String marker = block.isOrdered() ? counters[depth] + ". " : "\u2022 ";
				Paragraph item = new Paragraph(new Chunk(marker, font(false, false)));
				item.add(phrase(block.getInlines(), font(false, false)));
				item.setIndentationLeft(18f * depth);
				document.add(item);
				// continue skips the reset below, which is what lets consecutive items keep
				// counting.
				continue;
			}
			case TABLE:
				document.add(table(block));
				break;
			case RULE:
				document.add(new Paragraph(new Chunk(new LineSeparator())));
				break;
			case PREFORMATTED:
				// Preformatted text is written as its raw text in 9 pt Courier; inline markup is
				// not applied.
				document.add(new Paragraph(block.getText(), FontFactory.getFont(FontFactory.COURIER, 9f)));
				break;
			default:
				break;
			}
			// a list is numbered afresh after any other block
			Arrays.fill(counters, 0);
		}
		// This is checked only when nothing was written at all: there are no blocks and the writer
		// is still on the first page.
		if (writer.getPageNumber() == 1 && processor.getBlocks().isEmpty()) {
			// a document without content still gets its (empty) page
			writer.setPageEmpty(false);
		}
	}

	private PdfPTable table(Block block) {
		// The column count is the longest row's length, and at least 1 so that a table without
		// rows is still valid. Rows of 3 and 2 cells give 3 columns, and the short row is padded
		// with one empty cell so each row fills the table's width.
		int columns = 1;
		for (List<Cell> row : block.getRows()) {
			columns = Math.max(columns, row.size());
		}
		PdfPTable table = new PdfPTable(columns);
		table.setWidthPercentage(100f);
		table.setSpacingBefore(4f);
		table.setSpacingAfter(6f);
		for (List<Cell> row : block.getRows()) {
			for (int c = 0; c < columns; c++) {
				Cell cell = c < row.size() ? row.get(c) : null;
				boolean header = cell != null && cell.isHeader();
				PdfPCell pdfCell = new PdfPCell(cell != null ? phrase(cell.getInlines(), font(header, false)) : new Phrase(""));
				pdfCell.setPadding(4f);
				if (header) {
					// Header cells get bold text through font(true, false) and a light gray
					// background.
					pdfCell.setBackgroundColor(new Color(230, 230, 230));
				}
				table.addCell(pdfCell);
			}
		}
		return table;
	}

	/**
	 * Builds one Phrase from the inline runs, each at the base font's size. Code runs use Courier;
	 * other runs use Helvetica with the base style plus the run's bold and italic. Links become
	 * blue anchors pointing at the link, line breaks become newlines, and images go through image.
	 */
	private Phrase phrase(List<Inline> inlines, Font base) {
		Phrase phrase = new Phrase();
		for (Inline inline : inlines) {
			if (inline.isLineBreak()) {
				phrase.add(Chunk.NEWLINE);
			} else if (inline.getImage() != null) {
				phrase.add(image(inline, base));
			} else {
				Font font = inline.isCode() ? FontFactory.getFont(FontFactory.COURIER, base.getSize())
						: FontFactory.getFont(FontFactory.HELVETICA, base.getSize(), style(base.getStyle(), inline.isBold(), inline.isItalic()));
				if (inline.getLink() != null) {
					font.setColor(Color.BLUE);
					Anchor anchor = new Anchor(inline.getText(), font);
					anchor.setReference(inline.getLink());
					phrase.add(anchor);
				} else {
					phrase.add(new Chunk(inline.getText(), font));
				}
			}
		}
		return phrase;
	}

	/** The image from its file or address; its alternative text when it can't be read. */
	private Element image(Inline inline, Font base) {
		try {
			Image image = Image.getInstance(inline.getImage());
			// Scales the image to fit the page width less both 56 pt margins and half the page
			// height, keeping its aspect ratio.
			image.scaleToFit(PageSize.A4.getWidth() - 112, PageSize.A4.getHeight() / 2);
			// The chunk carries the image inline. The last argument lets the image change the
			// line's leading, so a tall image pushes the line down.
			return new Chunk(image, 0, 0, true);
		} catch (Exception e) {
			// Any failure to load, whether a missing file, a bad address or an unreadable format,
			// falls back to the run's text in the base font.
			return new Chunk(inline.getText(), base);
		}
	}

	private static int style(int baseStyle, boolean bold, boolean italic) {
		// UNDEFINED is swapped for NORMAL before the bits are ORed in. Example: a BOLD base with
		// italic yields BOLD | ITALIC.
		int style = baseStyle == Font.UNDEFINED ? Font.NORMAL : baseStyle;
		if (bold) {
			style |= Font.BOLD;
		}
		if (italic) {
			style |= Font.ITALIC;
		}
		return style;
	}

	private static Font font(boolean bold, boolean italic) {
		// Body text font: 10 pt Helvetica with the requested bold and italic bits.
		return FontFactory.getFont(FontFactory.HELVETICA, 10f, style(Font.NORMAL, bold, italic));
	}
}
