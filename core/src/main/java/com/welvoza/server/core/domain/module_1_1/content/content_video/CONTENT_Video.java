package com.welvoza.server.core.domain.module_1_1.content.content_video;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_video.ICONTENT_Video;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * A video, reached at its url.
 */
@Entity
public class CONTENT_Video extends BASE_Object implements ICONTENT_Video {

	private static final long serialVersionUID = 1L;

	@Column(length = 2000)
	private String videoUrl;

	public CONTENT_Video() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Video(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getVideoUrl() {
		return videoUrl;
	}

	@Override
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
