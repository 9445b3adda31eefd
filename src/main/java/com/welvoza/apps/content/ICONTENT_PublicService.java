package com.welvoza.apps.content;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.ObjectRef;

/**
 * Content lookups exposed to other modules. The reference parameter is typed Object, so callers
 * may pass any reference form an implementation accepts. The image url overloads differ only by
 * the optional suffix and the absolute flag, so only the three-argument form lets a caller ask for
 * the hostname to be prepended.
 */
public interface ICONTENT_PublicService {

    /**
     * Interface to get the content of a text file from the related
     * storage. This methode is used to retrieve templates for markdown and html content.
     * @param objectRef
     * @return the file content as string
     */
    public String getRefFileAsString(Object objectRef);

    /**
     * Interface to get a string of the content of text files
     * like html and markdown, but also to get a base64
     * encoded string of the content (also png, jpeg ...)
     * @param objectRef
     * @param inline inline or download header for response
     * @return the file content as string
     */
    public String getRefFileAsString(Object objectRef, boolean inline);

    /**
     * Method to get the image url of an object's first image for the preview image
     * @param object the object as model
     * @return the image url as model
     */
    public ObjectRef getContentImageUrl(IBASE_Object object);

    /**
     * Method to get the image url of an object for the preview image with a given suffix
     * @param object the object as model
     * @param suffix optional suffix to differ different images
     * @return the image url as model
     */
    public ObjectRef getContentImageUrl(IBASE_Object object, String suffix);

    /**
     * Method to get the image url of an object for the preview image
     * @param object the object as model
     * @param suffix optional suffix to differ different images
     * @param isAbsolute if set to true, the hostname is prepended to the url
     * @return the image url as model
     */
    public ObjectRef getContentImageUrl(IBASE_Object object, String suffix, boolean isAbsolute);

}
