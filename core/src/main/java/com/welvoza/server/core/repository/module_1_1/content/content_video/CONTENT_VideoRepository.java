package com.welvoza.server.core.repository.module_1_1.content.content_video;

import com.welvoza.server.core.domain.module_1_1.content.content_video.CONTENT_Video;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Video objects.
 */
public interface CONTENT_VideoRepository extends Repository<CONTENT_Video, String> {
}
