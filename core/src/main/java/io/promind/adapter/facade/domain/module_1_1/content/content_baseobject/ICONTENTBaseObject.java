package io.promind.adapter.facade.domain.module_1_1.content.content_baseobject;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A content object (document, folder …) as a client sends or receives it.
 */
public interface ICONTENTBaseObject extends IBASEObjectML {

	String getFileName();

	void setFileName(String fileName);

	String getRelFileLocation();

	void setRelFileLocation(String relFileLocation);

	Long getFileSize();

	void setFileSize(Long fileSize);

	String getMimeType();

	void setMimeType(String mimeType);
}
