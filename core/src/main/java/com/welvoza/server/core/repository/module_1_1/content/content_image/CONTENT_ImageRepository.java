package com.welvoza.server.core.repository.module_1_1.content.content_image;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Image objects.
 */
public interface CONTENT_ImageRepository extends Repository<CONTENT_Image, String> {
}
