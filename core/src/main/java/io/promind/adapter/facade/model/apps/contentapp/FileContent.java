/*
 * Serializable bean pairing a file name with its whole text, both null until their setters run;
 * MultiFileContent collects these in the order they are added.
 */
package io.promind.adapter.facade.model.apps.contentapp;

import java.io.Serializable;

/**
 * One file as text: its name and its content.
 */
public class FileContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;
	private String content;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
