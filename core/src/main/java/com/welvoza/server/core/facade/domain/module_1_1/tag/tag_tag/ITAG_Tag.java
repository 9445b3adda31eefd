package com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A tag that objects can carry.
 */
public interface ITAG_Tag extends IBASE_Object {
}
