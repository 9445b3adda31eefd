/*
 * Adds a no-cache flag and a list of TAG_Tag entities to the file-backed content base.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_image;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

import java.util.List;

/**
 * A stored image; cacheNoCache asks clients not to cache it.
 */
public interface ICONTENT_Image extends ICONTENT_BaseObject {

	/**
	 * A Boolean wrapper, so it can be null, and unboxing it directly would then throw.
	 */
	Boolean getCacheNoCache();

	void setCacheNoCache(Boolean cacheNoCache);

	List<TAG_Tag> getImageTags();

	void setImageTags(List<TAG_Tag> imageTags);
}
