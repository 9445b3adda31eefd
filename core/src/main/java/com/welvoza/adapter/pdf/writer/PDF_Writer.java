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
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;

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
import org.springframework.stereotype.Component;

/**
 * Writes Creole text as a PDF file (OpenPDF): init opens a document named by its title, addCreole
 * adds text, save writes the file to the client domain's report folder and returns its absolute
 * path. With initWithToc/saveWithToc a table of contents of the headings is put in front.
 */
@Component("pdf_Writer")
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
