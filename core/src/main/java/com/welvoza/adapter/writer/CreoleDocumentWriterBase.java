package com.welvoza.adapter.writer;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The common part of the document writers that turn creole text into a file: init starts a new
 * document with its title, addCreole collects the text, save reads it into blocks and writes the
 * file (named after the title) into the current client domain's folder for generated files.
 */
public abstract class CreoleDocumentWriterBase implements DocumentWriter {

	private static final long serialVersionUID = 1L;

	@Autowired
	private transient UserContextUtil userContext;

	private String title;

	private StringBuilder creole = new StringBuilder();

	@Override
	public void init(String title) {
		this.title = title;
		this.creole = new StringBuilder();
	}

	@Override
	public void addCreole(String content) {
		if (content != null) {
			creole.append(content).append('\n');
		}
	}

	/** The parameters were already put into the text when its expressions were evaluated. */
	@Override
	public void addCreole(String creole, Map<String, Object> parameters) {
		addCreole(creole);
	}

	/** Writes the document and returns the absolute path of the file. */
	@Override
	public String save() {
		String path = userContext.getTempFolderForClientDomain() + getFileName();
		write(new CreoleProcessor(creole.toString()), path);
		return path;
	}

	public String getTitle() {
		return title;
	}

	/** The title as a file name (characters a file name can't hold replaced) with this writer's extension. */
	protected String getFileName() {
		String name = StringUtils.isNotBlank(title) ? title.trim().replaceAll("[^\\p{L}\\p{N}._ -]", "_") : "document";
		String extension = "." + getFileExtension();
		return StringUtils.endsWithIgnoreCase(name, extension) ? name : name + extension;
	}

	/** Writes the blocks of the collected text as this writer's format to the file. */
	protected abstract void write(CreoleProcessor processor, String targetFile);
}
