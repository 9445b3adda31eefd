package io.promind.adapter.facade.domain.module_1_1.content.content_document;

import io.promind.adapter.facade.domain.module_1_1.content.content_foldercontent.ICONTENTFolderContent;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;

/**
 * A document: its file name, its location relative to the client domain's data folder and its size in bytes.
 */
public interface ICONTENTDocument extends ICONTENTFolderContent, ICONTENTBaseObject {

	String getFileName();

	void setFileName(String fileName);

	String getRelFileLocation();

	void setRelFileLocation(String relFileLocation);

	Long getFileSize();

	void setFileSize(Long fileSize);

	String getMimeType();

	void setMimeType(String mimeType);

	String getTags();

	void setTags(String tags);
}
