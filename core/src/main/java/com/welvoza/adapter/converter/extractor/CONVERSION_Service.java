package com.welvoza.adapter.converter.extractor;

import com.welvoza.server.core.utils.user.UserContextUtil;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Extracts the plain text of a stored file (PDF, Word .docx, HTML, or any text file), e.g. to keep
 * the searchable content text of a synchronised document.
 */
@Service("conversion_Service")
public class CONVERSION_Service {

	private static final Logger LOGGER = LoggerFactory.getLogger(CONVERSION_Service.class);

	@Autowired
	private UserContextUtil userContextUtil;

	/**
	 * The text of the file at this location: an absolute path, or a path relative to the current
	 * client domain's data folder. Null when there is no such file or it cannot be read.
	 */
	public String extractText(String relFileLocation) {
		if (relFileLocation == null || relFileLocation.trim().isEmpty()) {
			return null;
		}
		File file = new File(relFileLocation);
		if (!file.isAbsolute() || !file.isFile()) {
			File inDomain = new File(userContextUtil.getClientDomainDataPath(), relFileLocation);
			if (inDomain.isFile()) {
				file = inDomain;
			}
		}
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName().toLowerCase();
		try {
			if (name.endsWith(".pdf")) {
				PdfReader reader = new PdfReader(file.getPath());
				try {
					PdfTextExtractor extractor = new PdfTextExtractor(reader);
					StringBuilder text = new StringBuilder();
					for (int page = 1; page <= reader.getNumberOfPages(); page++) {
						text.append(extractor.getTextFromPage(page)).append('\n');
					}
					return text.toString().trim();
				} finally {
					reader.close();
				}
			} else if (name.endsWith(".docx")) {
				try (InputStream in = Files.newInputStream(file.toPath()); XWPFDocument document = new XWPFDocument(in);
						XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
					return extractor.getText().trim();
				}
			}
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			if (name.endsWith(".html") || name.endsWith(".htm")) {
				return Jsoup.parse(content).text();
			}
			return content;
		} catch (Exception e) {
			LOGGER.warn("No text extracted from {}: {}", file, e.getMessage());
			return null;
		}
	}
}
