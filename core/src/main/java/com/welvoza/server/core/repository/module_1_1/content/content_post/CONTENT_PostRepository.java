package com.welvoza.server.core.repository.module_1_1.content.content_post;

import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Post objects.
 */
public interface CONTENT_PostRepository extends Repository<CONTENT_Post, String> {
}
