/*
 * Persists an image as a JPA entity. It takes its file columns from CONTENT_BaseObject and adds a
 * nullable caching flag and a tag list held in the CONTENT_Image_imageTags join table.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_image;

import com.welvoza.server.core.domain.module_1_1.content.content_baseobject.CONTENT_BaseObject;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A stored image; cacheNoCache asks clients not to cache it.
 */
@NamedQueries({ @NamedQuery(name = "content_Image.byTag", query = "SELECT DISTINCT i FROM CONTENT_Image i JOIN i.imageTags t WHERE t = :tag") })
@Entity
public class CONTENT_Image extends CONTENT_BaseObject implements ICONTENT_Image {

	private static final long serialVersionUID = 1L;

	// A wrapper type, so besides true and false it may be null when never set.
	private Boolean cacheNoCache;

	// Empty at declaration. content_Image.byTag joins this list with DISTINCT, so an image listing
	// a tag twice is returned once.
	@ManyToMany
	@JoinTable(name = "CONTENT_Image_imageTags")
	private List<TAG_Tag> imageTags = new ArrayList<>();

	public CONTENT_Image() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Image(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Boolean getCacheNoCache() {
		return cacheNoCache;
	}

	@Override
	public void setCacheNoCache(Boolean cacheNoCache) {
		this.cacheNoCache = cacheNoCache;
	}

	@Override
	public List<TAG_Tag> getImageTags() {
		return imageTags;
	}

	@Override
	public void setImageTags(List<TAG_Tag> imageTags) {
		this.imageTags = imageTags;
	}
}
