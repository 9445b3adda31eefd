package io.promind.adapter.facade.model.apps.contentapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Several files as text, in the order they were added (e.g. to be sent as one JSON).
 */
public class MultiFileContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FileContent> files = new ArrayList<>();

	public List<FileContent> getFiles() {
		return files;
	}

	public void addFileContent(FileContent fileContent) {
		files.add(fileContent);
	}
}
