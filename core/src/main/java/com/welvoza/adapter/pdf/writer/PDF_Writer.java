package com.welvoza.adapter.pdf.writer;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.PdfExporter;
import com.welvoza.adapter.writer.DocumentWriter;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes Creole text as a PDF file (OpenPDF): init opens a document named by its title, addCreole
 * adds text, save writes the file to the client domain's report folder and returns its absolute
 * path. With initWithToc/saveWithToc a table of contents of the headings is put in front.
 */
@Component("pdf_Writer")
@Scope("prototype")
public class PDF_Writer implements DocumentWriter {

	private static final long serialVersionUID = 1L;

	@Autowired
	private transient UserContextUtil userContext;

	private transient Document document;
	private transient PdfWriter writer;
	private transient ByteArrayOutputStream buffer;
	private transient List<Object[]> tocEntries = new ArrayList<>();
	private String title;
	private int tocDepth = 3;
	private int headingOffset = 0;

	/** The border of table cells that set none of their own: a line under the cell. */
	public int defaultBorderType = Rectangle.BOTTOM;
	/** Width of a thin cell border (rows, headings). */
	public float borderWithThin = 0.5f;
	/** Width of a thick cell border (totals). */
	public float borderWithThik = 1.5f;

	/**
	 * Sets how many heading levels the table of contents lists and by how many levels the headings
	 * of the added text are moved down.
	 */
	public void update(int tocDepth, int headingOffset) {
		this.tocDepth = tocDepth;
		this.headingOffset = headingOffset;
	}

	@Override
	public void init(String title) {
		this.title = title;
		this.buffer = new ByteArrayOutputStream();
		this.tocEntries = new ArrayList<>();
		this.document = PdfExporter.newDocument();
		this.writer = PdfWriter.getInstance(document, buffer);
		if (StringUtils.isNotBlank(title)) {
			document.addTitle(title);
		}
		document.open();
	}

	/** Opens the document like init and hands back the buffer its pages go to, for saveWithToc. */
	public ByteArrayOutputStream initWithToc(String title) {
		init(title);
		return buffer;
	}

	@Override
	public String getFileExtension() {
		return "pdf";
	}

	@Override
	public void addCreole(String content) {
		new PdfExporter().addToDocument(document, writer, new CreoleProcessor(content), headingOffset, (level, text, page) -> {
			if (level <= tocDepth) {
				tocEntries.add(new Object[] { level, text, page });
			}
		});
	}

	@Override
	public void addCreole(String creole, Map<String, Object> parameters) {
		// the text comes evaluated; the parameters are those it was evaluated with
		addCreole(creole);
	}

	public Document getDocument() {
		return document;
	}

	@Override
	public String save() {
		close();
		return write(buffer.toByteArray());
	}

	/** Closes the document whose pages went to baos and writes it with the table of contents in front. */
	public String saveWithToc(ByteArrayOutputStream baos) {
		close();
		try {
			byte[] toc = toc(0);
			int tocPages = new PdfReader(toc).getNumberOfPages();
			toc = toc(tocPages);
			ByteArrayOutputStream merged = new ByteArrayOutputStream();
			Document mergedDocument = new Document();
			PdfCopy copy = new PdfCopy(mergedDocument, merged);
			mergedDocument.open();
			for (byte[] part : new byte[][] { toc, baos.toByteArray() }) {
				PdfReader reader = new PdfReader(part);
				for (int page = 1; page <= reader.getNumberOfPages(); page++) {
					copy.addPage(copy.getImportedPage(reader, page));
				}
			}
			mergedDocument.close();
			return write(merged.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void close() {
		if (writer.getPageNumber() == 1 && writer.getVerticalPosition(false) >= document.top()) {
			// nothing was added: the file still gets its one page
			writer.setPageEmpty(false);
		}
		document.close();
	}

	/** The table of contents, its page numbers moved by the pages in front of the content. */
	private byte[] toc(int pageOffset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document tocDocument = PdfExporter.newDocument();
		PdfWriter.getInstance(tocDocument, out);
		tocDocument.open();
		tocDocument.add(new Paragraph(StringUtils.defaultString(title), FontFactory.getFont(FontFactory.HELVETICA, 18f, Font.BOLD)));
		for (Object[] entry : tocEntries) {
			Paragraph line = new Paragraph((String) entry[1], FontFactory.getFont(FontFactory.HELVETICA, 10f));
			line.setIndentationLeft(12f * ((Integer) entry[0] - 1));
			line.add(new Chunk(new DottedLineSeparator()));
			line.add(String.valueOf((Integer) entry[2] + pageOffset));
			tocDocument.add(line);
		}
		tocDocument.close();
		return out.toByteArray();
	}

	/**
	 * The writer's fonts by name: font, font_bold, font_detail, font_heading, font_small,
	 * font_tableheading; an unknown name gives the plain font.
	 */
	public Font getFont(String name) {
		switch (StringUtils.defaultString(name)) {
		case "font_bold":
			return FontFactory.getFont(FontFactory.HELVETICA, 10f, Font.BOLD);
		case "font_detail":
			return FontFactory.getFont(FontFactory.HELVETICA, 8f);
		case "font_heading":
			return FontFactory.getFont(FontFactory.HELVETICA, 14f, Font.BOLD);
		case "font_small":
			return FontFactory.getFont(FontFactory.HELVETICA, 7f);
		case "font_tableheading":
			return FontFactory.getFont(FontFactory.HELVETICA, 9f, Font.BOLD);
		default:
			return FontFactory.getFont(FontFactory.HELVETICA, 10f);
		}
	}

	/** The text as a Code 39 barcode image (with the text under it) for the open document; null without text. */
	public Image addBarcode39(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		Barcode39 barcode = new Barcode39();
		barcode.setCode(text.toUpperCase());
		return barcode.createImageWithBarcode(writer.getDirectContent(), null, null);
	}

	/** Adds a left-aligned table heading cell with a thin line under it. */
	public PdfPCell addHeaderCell(PdfPTable table, String text) {
		PdfPCell cell = newCell(text, "font_tableheading", 1, Rectangle.BOTTOM, 0, Element.ALIGN_LEFT);
		cell.setBorderWidth(borderWithThin);
		return table.addCell(cell);
	}

	/**
	 * Adds a table heading cell without border over colspan columns (0 counts as 1) in the font and
	 * with the alignment given.
	 */
	public PdfPCell addHeaderCell(PdfPTable table, String text, int colspan, String font, int align) {
		return table.addCell(newCell(text, font, colspan, Rectangle.NO_BORDER, 0, align));
	}

	/** Adds a detail cell in the plain font. Each add… method returns the cell as it stands in the table, to be changed further. */
	public PdfPCell addDetailCell(PdfPTable table, String text, int align, int border) {
		return addDetailCell(table, text, 1, align, "font", border);
	}

	/** Adds a detail cell with the alignment, font and border given. */
	public PdfPCell addDetailCell(PdfPTable table, String text, int align, String font, int border) {
		return addDetailCell(table, text, 1, align, font, border);
	}

	/** Adds a detail cell over colspan columns with the alignment, font and border given. */
	public PdfPCell addDetailCell(PdfPTable table, String text, int colspan, int align, String font, int border) {
		PdfPCell cell = newCell(text, font, colspan, border, 0, align);
		cell.setBorderWidth(borderWithThin);
		return table.addCell(cell);
	}

	/** Adds a cell over colspan columns with border, minimum height, alignment, background and font. */
	public PdfPCell addCell(PdfPTable table, String text, int colspan, int border, int minHeight, int align, Color background, String font) {
		return addCell(table, text, colspan, border, minHeight, align, null, background, font);
	}

	/** Adds a cell like the other addCell, with a cell event drawn over it (e.g. a double underline). */
	public PdfPCell addCell(PdfPTable table, String text, int colspan, int border, int minHeight, int align, PdfPCellEvent event,
			Color background, String font) {
		PdfPCell cell = newCell(text, font, colspan, border, minHeight, align);
		cell.setBorderWidth(borderWithThin);
		if (background != null) {
			cell.setBackgroundColor(background);
		}
		if (event != null) {
			cell.setCellEvent(event);
		}
		return table.addCell(cell);
	}

	/** Adds a left-aligned cell over colspan columns with the border and font given. */
	public PdfPCell addCell(PdfPTable table, String text, int colspan, int border, String font) {
		return addCell(table, text, colspan, border, 0, Element.ALIGN_LEFT, null, font);
	}

	/**
	 * Adds two cells: the label of the key (from the messages) in bold and the value the path names
	 * in the parameters ("businesscase.invoiceaddress.city": the city of the invoice address of the
	 * parameter businesscase); an empty value where a step of the path is missing.
	 */
	public void addLocalizedKeyValueCell(PdfPTable table, String labelKey, String valuePath, Map<String, Object> parameters) {
		addLocalizedKeyValueCell(table, labelKey, valuePath, 1, 0, parameters);
	}

	/** Adds the label and value cells like the other form, each over colspan columns and at least minHeight high. */
	public void addLocalizedKeyValueCell(PdfPTable table, String labelKey, String valuePath, int colspan, int minHeight, Map<String, Object> parameters) {
		String label = com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue(labelKey);
		Object value = resolvePath(valuePath, parameters);
		addCell(table, label, colspan, Rectangle.NO_BORDER, minHeight, Element.ALIGN_LEFT, null, "font_bold");
		addCell(table, value != null ? value.toString() : "", colspan, Rectangle.NO_BORDER, minHeight, Element.ALIGN_LEFT, null, "font");
	}

	/**
	 * Adds two cells: the label in bold and the value, or, with valueIsPath, the value the path names
	 * in the parameters; each over colspan columns, at least minHeight high, with the border given.
	 */
	public void addKeyValueCell(PdfPTable table, String label, String value, boolean valueIsPath, int colspan, int minHeight, int border,
			Map<String, Object> parameters) {
		Object cellValue = valueIsPath ? resolvePath(value, parameters) : value;
		addCell(table, label, colspan, border, minHeight, Element.ALIGN_LEFT, null, "font_bold");
		addCell(table, cellValue != null ? cellValue.toString() : "", colspan, border, minHeight, Element.ALIGN_LEFT, null, "font");
	}

	/** The value the dotted path names: the parameter of its first step, then the property of each further step. */
	private static Object resolvePath(String path, Map<String, Object> parameters) {
		if (StringUtils.isBlank(path) || parameters == null) {
			return null;
		}
		String[] steps = path.split("\\.");
		Object value = parameters.get(steps[0]);
		for (int i = 1; i < steps.length && value != null; i++) {
			org.springframework.beans.BeanWrapper wrapper = new org.springframework.beans.BeanWrapperImpl(value);
			if (!wrapper.isReadableProperty(steps[i])) {
				return null;
			}
			value = wrapper.getPropertyValue(steps[i]);
		}
		return value;
	}

	/** The text written under every page (after the page number). */
	private String pageFooterString;

	/** Writes the page number and the text under every page from now on. */
	public void setPageFooterString(String pageFooterString) {
		this.pageFooterString = pageFooterString;
		if (writer != null && writer.getPageEvent() == null) {
			writer.setPageEvent(new com.lowagie.text.pdf.PdfPageEventHelper() {
				@Override
				public void onEndPage(PdfWriter pageWriter, Document pageDocument) {
					com.lowagie.text.pdf.ColumnText.showTextAligned(pageWriter.getDirectContent(), Element.ALIGN_CENTER,
							new Phrase(pageWriter.getPageNumber() + StringUtils.defaultString(PDF_Writer.this.pageFooterString), getFont("font_small")),
							(pageDocument.left() + pageDocument.right()) / 2, pageDocument.bottom() - 15, 0);
				}
			});
		}
	}

	private PdfPCell newCell(String text, String font, int colspan, int border, int minHeight, int align) {
		PdfPCell cell = new PdfPCell(new Phrase(StringUtils.defaultString(text), getFont(font)));
		cell.setColspan(Math.max(colspan, 1));
		cell.setBorder(border);
		cell.setHorizontalAlignment(align);
		if (minHeight > 0) {
			cell.setMinimumHeight(minHeight);
		}
		cell.setPaddingBottom(4f);
		return cell;
	}

	private String write(byte[] pdf) {
		String folder = FileUtils.getPathInClientDomain(userContext, PDF_Writer.class, "report");
		String name = StringUtils.isNotBlank(title) ? StringUtils.removeEndIgnoreCase(title.trim(), ".pdf").replaceAll("[\\\\/:*?\"<>|]", "_") : "document";
		Path target = Paths.get(folder, name + "." + getFileExtension());
		try {
			Files.createDirectories(target.getParent());
			try (OutputStream out = Files.newOutputStream(target)) {
				out.write(pdf);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + target + " failed", e);
		}
		return target.toAbsolutePath().toString();
	}
}
