/*
 * Persists a content block as a JPA entity that nests: childBlocks links blocks to other blocks,
 * and two further many-to-many lists tie in help posts and document attachments, each through its
 * own named join table. All three lists start empty at declaration, and the setters replace them
 * with the caller's list as is.
 */
package com.welvoza.server.core.domain.module_1_1.content.content_block;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.help.help_post.HELP_Post;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_block.ICONTENT_Block;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A block of a structured document: its text, help posts and attachments, ordered by sortOrder, with child blocks.
 */
@Entity
public class CONTENT_Block extends BASE_Object implements ICONTENT_Block {

	private static final long serialVersionUID = 1L;

	/**
	 * The join tables hold no order column, so the mapping does not fix the loaded order of a
	 * block list. sortOrder is the value to sort by, and it may be null.
	 */
	private Integer sortOrder;

	/**
	 * A many-to-many self-link, so one block may be listed under several parent blocks.
	 */
	@ManyToMany
	@JoinTable(name = "CONTENT_Block_childBlocks")
	private List<CONTENT_Block> childBlocks = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "CONTENT_Block_helpPosts")
	private List<HELP_Post> helpPosts = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "CONTENT_Block_attachments")
	private List<CONTENT_Document> attachments = new ArrayList<>();

	public CONTENT_Block() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_Block(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public List<CONTENT_Block> getChildBlocks() {
		return childBlocks;
	}

	@Override
	public void setChildBlocks(List<CONTENT_Block> childBlocks) {
		this.childBlocks = childBlocks;
	}

	@Override
	public List<HELP_Post> getHelpPosts() {
		return helpPosts;
	}

	@Override
	public void setHelpPosts(List<HELP_Post> helpPosts) {
		this.helpPosts = helpPosts;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}
}
