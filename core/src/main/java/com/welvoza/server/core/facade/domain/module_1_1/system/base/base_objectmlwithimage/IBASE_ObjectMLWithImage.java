package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A stored object with multilingual texts and a primary image.
 */
public interface IBASE_ObjectMLWithImage extends IBASE_ObjectML {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);
}
