package com.welvoza.server.core.repository.module_1_1.links.link_simplelink;

import com.welvoza.server.core.domain.module_1_1.links.link_simplelink.LINK_SimpleLink;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the LINK_SimpleLink objects.
 */
public interface LINK_SimpleLinkRepository extends Repository<LINK_SimpleLink, String> {
}
