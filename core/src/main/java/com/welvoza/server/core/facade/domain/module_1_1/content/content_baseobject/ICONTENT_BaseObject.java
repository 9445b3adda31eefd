package com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;

/**
 * A stored content object (document, image, ...) with a file behind it: relFileLocation is relative to
 * the client domain's data folder; urlLocation or objexternalcontentproviderurl name where it is fetched
 * from when there is no file.
 */
public interface ICONTENT_BaseObject extends IBASE_ObjectMLWithImage {

	String getFileName();

	void setFileName(String fileName);

	Long getFileSize();

	void setFileSize(Long fileSize);

	String getFileExtension();

	void setFileExtension(String fileExtension);

	String getMimeType();

	void setMimeType(String mimeType);

	String getRelFileLocation();

	void setRelFileLocation(String relFileLocation);

	String getUrlLocation();

	void setUrlLocation(String urlLocation);

	String getObjexternalcontentproviderurl();

	void setObjexternalcontentproviderurl(String objexternalcontentproviderurl);

	String getContentText();

	void setContentText(String contentText);
}
