package com.welvoza.server.core.repository.module_1_1.links.link_linktype;

import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the LINK_LinkType objects.
 */
public interface LINK_LinkTypeRepository extends Repository<LINK_LinkType, String> {
}
