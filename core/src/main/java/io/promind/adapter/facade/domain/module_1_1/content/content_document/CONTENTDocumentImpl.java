/*
 * Holds a document's file data as a serializable bean: file name, location relative to a data
 * folder, size, MIME type and a tags string. All values are nullable and stored without checks.
 */
package io.promind.adapter.facade.domain.module_1_1.content.content_document;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a document.
 */
public class CONTENTDocumentImpl extends BASEObjectMLImpl implements ICONTENTDocument {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String relFileLocation;
	/**
	 * A Long wrapper rather than a long, so an unknown size stays null instead of reading as zero
	 * bytes.
	 */
	private Long fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRelFileLocation() {
		return relFileLocation;
	}

	public void setRelFileLocation(String relFileLocation) {
		this.relFileLocation = relFileLocation;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	private String mimeType;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
