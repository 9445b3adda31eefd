package com.welvoza.server.core.repository.module_1_1.links.link_link;

import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the LINK_Link objects.
 */
public interface LINK_LinkRepository extends Repository<LINK_Link, String> {
}
