package com.welvoza.apps.content;

import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.communication.facade.CockpitHttpResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * Content is located by repository type plus content url. The inline flag chooses between an
 * inline and a download response header. handleDownload returns the document together with its
 * stream in one result.
 */
public interface ICONTENT_Service {

    /**
     * Method to get the content as stream from the content URL
     * @param repositoryType
     * @param fileName original name for the file
     * @param contentUrl the content url to get the content
     * @param inline inline or download header for response
     * @return InputStream
     */
    public InputStream getContentAsStream(String repositoryType, String fileName, String contentUrl, boolean inline);

    /**
     * method to handle downloads
     * @param repositoryType
     * @param contentUrl
     * @param fileName
     * @param mimeType
     * @param inline
     * @param forceDownload
     * @return the document with its stream
     */
    public CONTENT_DocumentWithStream handleDownload(String repositoryType, String contentUrl, String fileName, String mimeType, boolean inline, boolean forceDownload);

    /**
     * method to handle uploads: stores the stream as a content object of the attribute of the
     * object (or on the WebDAV server for vFiles)
     * @return the stored content object
     */
    public CockpitHttpResponse<ICONTENT_BaseObject> handleUpload(Class<?> entityClass, ICockpitMetaData classMetaData, String idOrReference, String attributeName, InputStream is, String fileName, String contentType, long fileSize, String contextKey, String contextId, CockpitSearch search);

    /**
     * method to download a file of an object's folder on the WebDAV server
     * @return the document with its stream
     */
    public CONTENT_DocumentWithStream handleRemoteDownload(String entity, String objId, String dir);

    /**
     * method to download a file generated for an object by the download bean of the action
     * @return the document with its stream
     */
    public CONTENT_DocumentWithStream downloadGenerated(String entity, String idOrReferneceParam, String actionName, Map<String, Object> dataParams);

}
