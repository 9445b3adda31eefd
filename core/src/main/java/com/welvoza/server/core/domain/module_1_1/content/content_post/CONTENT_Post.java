/*
 * Persists a post as a JPA entity with two teaser columns, one per language, a timestamp, lazily
 * loaded links to author, style, images and video, and three lists in their own join tables.
 * Beside the plain accessors, three derived getters combine fields: getTeaserMLString passes both
 * teasers to localized, getTeaserMLStringOrig picks the German teaser when it is set, and
 * getPrimaryImageRef wraps the primary image in an ObjectRef. The content_Post.byTag query looks
 * only at tags, so tagsReferences plays no part in it.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_post;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_poststyle.CONTENT_PostStyle;
import com.welvoza.server.core.domain.module_1_1.content.content_video.CONTENT_Video;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_post.ICONTENT_Post;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A post (article): teaser, text, images, video, attachments, tags, author and post date, styled by a post style.
 */
@NamedQueries({ @NamedQuery(name = "content_Post.byTag", query = "SELECT DISTINCT p FROM CONTENT_Post p JOIN p.tags t WHERE t = :tag") })
@Entity
public class CONTENT_Post extends BASE_Object implements ICONTENT_Post {

	private static final long serialVersionUID = 1L;

	// Each language gets up to 2000 characters in the generated column; getTeaserMLString and
	// getTeaserMLStringOrig both read these two fields directly.
	@Column(length = 2000)
	private String teaserMLString_de;

	@Column(length = 2000)
	private String teaserMLString_en;

	// TIMESTAMP keeps both the date and the time of day in the column, not the date alone.
	@Temporal(TemporalType.TIMESTAMP)
	private Date postDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment author;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_PostStyle postStyle;

	// primaryImage and teaserPrimaryImage are separate links, so a teaser may show a different
	// image from the post, or none.
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image teaserPrimaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Video primaryVideo;

	@ManyToMany
	@JoinTable(name = "CONTENT_Post_attachments")
	private List<CONTENT_Document> attachments = new ArrayList<>();

	// Separate join tables keep tags and tagsReferences apart, and the same tag may appear in both
	// lists. Only tags is matched by content_Post.byTag, which uses DISTINCT to return a post
	// once.
	@ManyToMany
	@JoinTable(name = "CONTENT_Post_tags")
	private List<TAG_Tag> tags = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "CONTENT_Post_tagsReferences")
	private List<TAG_Tag> tagsReferences = new ArrayList<>();

	public CONTENT_Post() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Post(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getTeaserMLString_de() {
		return teaserMLString_de;
	}

	@Override
	public void setTeaserMLString_de(String teaserMLString_de) {
		this.teaserMLString_de = teaserMLString_de;
	}

	@Override
	public String getTeaserMLString_en() {
		return teaserMLString_en;
	}

	@Override
	public void setTeaserMLString_en(String teaserMLString_en) {
		this.teaserMLString_en = teaserMLString_en;
	}

	@Override
	public Date getPostDate() {
		return postDate;
	}

	@Override
	public void setPostDate(Date postDate) {
		this.postDate = postDate;
	}

	@Override
	public ORGANIZATION_Assignment getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(ORGANIZATION_Assignment author) {
		this.author = author;
	}

	@Override
	public CONTENT_PostStyle getPostStyle() {
		return postStyle;
	}

	@Override
	public void setPostStyle(CONTENT_PostStyle postStyle) {
		this.postStyle = postStyle;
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

	@Override
	public CONTENT_Video getPrimaryVideo() {
		return primaryVideo;
	}

	@Override
	public void setPrimaryVideo(CONTENT_Video primaryVideo) {
		this.primaryVideo = primaryVideo;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	@Override
	public List<TAG_Tag> getTagsReferences() {
		return tagsReferences;
	}

	@Override
	public void setTagsReferences(List<TAG_Tag> tagsReferences) {
		this.tagsReferences = tagsReferences;
	}

	/** The teaser in the current user's language, else in the other one. */
	@Override
	public String getTeaserMLString() {
		// Both language fields go to localized unchanged, nulls included, so the choice between
		// them is made there.
		return localized(teaserMLString_de, teaserMLString_en);
	}

	/** The teaser as it was written (German, else English), before any conversion. */
	@Override
	public String getTeaserMLStringOrig() {
		// Only null counts as missing. With teaserMLString_de "Hallo" and teaserMLString_en
		// "Hello" the result is "Hallo"; with de null it is "Hello"; with both null it is null.
		return teaserMLString_de != null ? teaserMLString_de : teaserMLString_en;
	}

	/** The reference to the post's primary image; null without one. */
	@Override
	public ObjectRef getPrimaryImageRef() {
		// The null check comes first, so newRef is never called without an image, and a post
		// without one yields null.
		return primaryImage != null ? ObjectRefUtils.newRef(primaryImage, true) : null;
	}

	// The syntax the post's text is written in (descriptionMLStringSyntax) is kept with the
	// description in BASE_Object.
}
