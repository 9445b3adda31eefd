package com.welvoza.server.core.facade.domain.module_1_1.content.content_poststyle;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;

/**
 * The look of posts: the images used when a post has none of its own.
 */
public interface ICONTENT_PostStyle extends IBASE_ObjectMLWithImage {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	CONTENT_Image getTeaserPrimaryImage();

	void setTeaserPrimaryImage(CONTENT_Image teaserPrimaryImage);
}
