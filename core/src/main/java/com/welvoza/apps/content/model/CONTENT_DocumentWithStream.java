package com.welvoza.apps.content.model;

import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

import java.io.Serializable;

/**
 * The bytes of a downloaded or generated document, with its file name, its mime type and, when it
 * comes from a stored content object, that object as metadata.
 */
public class CONTENT_DocumentWithStream implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;
	private String mimeType;
	private byte[] content;
	private ICONTENT_BaseObject metadata;

	public CONTENT_DocumentWithStream() {
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public ICONTENT_BaseObject getMetadata() {
		return metadata;
	}

	public void setMetadata(ICONTENT_BaseObject metadata) {
		this.metadata = metadata;
	}
}
