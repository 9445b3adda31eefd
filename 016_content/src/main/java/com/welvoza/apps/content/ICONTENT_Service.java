package com.welvoza.apps.content;

import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;

import java.io.InputStream;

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

}
