/*
 * Declares, as a JPA mapped superclass, the file and content columns shared by CONTENT_Document
 * and CONTENT_Image, each of which gets these columns in its own table. A mapped superclass is not
 * an entity itself, so it cannot be the target of a query; queries name the subclasses. Every
 * accessor simply reads or writes its field, with no checks or conversions.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_baseobject;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The fields of a stored content object (document, image): its file below the client domain's data
 * folder (relFileLocation), name, size and mime type, or the address it is fetched from, and its text.
 */
@MappedSuperclass
public abstract class CONTENT_BaseObject extends BASE_Object implements ICONTENT_BaseObject {

	private static final long serialVersionUID = 1L;

	private String fileName;

	/**
	 * A wrapper type, so an unknown size is null rather than zero; nothing here keeps it in step
	 * with the actual file.
	 */
	private Long fileSize;

	private String fileExtension;

	private String mimeType;

	/**
	 * Length 2000 sizes the generated column, so paths, addresses and provider URLs in these three
	 * fields that are longer than that may be refused by the database.
	 */
	@Column(length = 2000)
	private String relFileLocation;

	@Column(length = 2000)
	private String urlLocation;

	@Column(length = 2000)
	private String objexternalcontentproviderurl;

	/**
	 * Lob maps the text to a large object column, with no length set here.
	 */
	@Lob
	private String contentText;

	/**
	 * CONTENT_Image also extends this class, so an image carries this link too and may point at
	 * another image.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	/**
	 * The constructors are protected because the class is abstract and is built only through its
	 * subclasses.
	 */
	protected CONTENT_BaseObject() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected CONTENT_BaseObject(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public Long getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public String getRelFileLocation() {
		return relFileLocation;
	}

	@Override
	public void setRelFileLocation(String relFileLocation) {
		this.relFileLocation = relFileLocation;
	}

	@Override
	public String getUrlLocation() {
		return urlLocation;
	}

	@Override
	public void setUrlLocation(String urlLocation) {
		this.urlLocation = urlLocation;
	}

	@Override
	public String getObjexternalcontentproviderurl() {
		return objexternalcontentproviderurl;
	}

	@Override
	public void setObjexternalcontentproviderurl(String objexternalcontentproviderurl) {
		this.objexternalcontentproviderurl = objexternalcontentproviderurl;
	}

	@Override
	public String getContentText() {
		return contentText;
	}

	@Override
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}
}
