package com.welvoza.server.core.repository.module_1_1.links.link_tinyurl;

import com.welvoza.server.core.domain.module_1_1.links.link_tinyurl.LINK_TinyUrl;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the LINK_TinyUrl objects.
 */
public interface LINK_TinyUrlRepository extends Repository<LINK_TinyUrl, String> {
}
