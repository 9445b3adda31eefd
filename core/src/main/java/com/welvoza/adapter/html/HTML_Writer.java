/*
 * Each write hands the parsed creole processor and target path to a new HtmlExporter; the
 * prototype-scoped writer keeps no state of its own.
 */
package com.welvoza.adapter.html;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.HtmlExporter;
import com.welvoza.adapter.writer.CreoleDocumentWriterBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes creole text as an HTML page (.html).
 */
@Component
@Scope("prototype")
public class HTML_Writer extends CreoleDocumentWriterBase {

	private static final long serialVersionUID = 1L;

	@Override
	public String getFileExtension() {
		return "html";
	}

	@Override
	protected void write(CreoleProcessor processor, String targetFile) {
		new HtmlExporter().generateHtml(processor, targetFile);
	}
}
