package com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of link; its external key is the reference links are filtered by.
 */
public interface ILINK_LinkType extends IBASE_Object {
}
