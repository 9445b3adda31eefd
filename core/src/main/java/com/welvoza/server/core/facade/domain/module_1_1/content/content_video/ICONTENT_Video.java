/*
 * Holds a single string property, the video's url, on the plain base object.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_video;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A video, reached at its url.
 */
public interface ICONTENT_Video extends IBASE_Object {

	String getVideoUrl();

	void setVideoUrl(String videoUrl);
}
