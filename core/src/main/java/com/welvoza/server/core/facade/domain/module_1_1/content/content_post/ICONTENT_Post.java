/*
 * Models a post on the multilingual, image-bearing base. It holds German and English teasers, post
 * date, author, style, primary and teaser images, a primary video, attachments and two tag lists.
 * The three getters at the end have no setters, so their values come from the implementation and
 * cannot be set through this interface.
 */
package com.welvoza.server.core.facade.domain.module_1_1.content.content_post;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_poststyle.CONTENT_PostStyle;
import com.welvoza.server.core.domain.module_1_1.content.content_video.CONTENT_Video;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.Date;
import java.util.List;

/**
 * A post (article): teaser, text, images, video, attachments, tags, author and post date, styled by a post style.
 */
public interface ICONTENT_Post extends IBASE_ObjectMLWithImage {

	/**
	 * Each language's teaser is a separate writable property, distinct from the read-only
	 * getTeaserMLString below.
	 */
	String getTeaserMLString_de();

	void setTeaserMLString_de(String teaserMLString_de);

	String getTeaserMLString_en();

	void setTeaserMLString_en(String teaserMLString_en);

	Date getPostDate();

	void setPostDate(Date postDate);

	ORGANIZATION_Assignment getAuthor();

	void setAuthor(ORGANIZATION_Assignment author);

	CONTENT_PostStyle getPostStyle();

	void setPostStyle(CONTENT_PostStyle postStyle);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	CONTENT_Image getTeaserPrimaryImage();

	void setTeaserPrimaryImage(CONTENT_Image teaserPrimaryImage);

	CONTENT_Video getPrimaryVideo();

	void setPrimaryVideo(CONTENT_Video primaryVideo);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	/**
	 * tags and tagsReferences are two independent TAG_Tag lists.
	 */
	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);

	List<TAG_Tag> getTagsReferences();

	void setTagsReferences(List<TAG_Tag> tagsReferences);

	String getTeaserMLString();

	String getTeaserMLStringOrig();

	/**
	 * Returns an ObjectRef rather than the CONTENT_Image from getPrimaryImage.
	 */
	ObjectRef getPrimaryImageRef();

}
