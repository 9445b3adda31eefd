package com.welvoza.server.core.domain.module_1_1.content.content_poststyle;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_poststyle.ICONTENT_PostStyle;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The look of posts: the images used when a post has none of its own.
 */
@Entity
public class CONTENT_PostStyle extends BASE_Object implements ICONTENT_PostStyle {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image teaserPrimaryImage;

	public CONTENT_PostStyle() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_PostStyle(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public CONTENT_Image getTeaserPrimaryImage() {
		return teaserPrimaryImage;
	}

	@Override
	public void setTeaserPrimaryImage(CONTENT_Image teaserPrimaryImage) {
		this.teaserPrimaryImage = teaserPrimaryImage;
	}
}
