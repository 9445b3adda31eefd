package com.welvoza.server.core.repository.module_1_1.content.content_interactivemedia;

import com.welvoza.server.core.domain.module_1_1.content.content_interactivemedia.CONTENT_InteractiveMedia;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_InteractiveMedia objects.
 */
public interface CONTENT_InteractiveMediaRepository extends Repository<CONTENT_InteractiveMedia, String> {
}
