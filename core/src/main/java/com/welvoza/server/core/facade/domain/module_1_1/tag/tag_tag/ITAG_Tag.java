package com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A tag that objects can carry.
 */
public interface ITAG_Tag extends IBASE_Object {

	/** The tag this one sits under; null for a root tag. */
	TAG_Tag getParent();

	void setParent(TAG_Tag parent);

	Integer getSortOrder();
}
