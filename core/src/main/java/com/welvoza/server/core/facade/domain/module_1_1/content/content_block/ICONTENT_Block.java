package com.welvoza.server.core.facade.domain.module_1_1.content.content_block;

import com.welvoza.server.core.domain.module_1_1.content.content_block.CONTENT_Block;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.help.help_post.HELP_Post;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A block of a structured document: its text, help posts and attachments, ordered by sortOrder, with child blocks.
 */
public interface ICONTENT_Block extends IBASE_Object {

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	List<CONTENT_Block> getChildBlocks();

	void setChildBlocks(List<CONTENT_Block> childBlocks);

	List<HELP_Post> getHelpPosts();

	void setHelpPosts(List<HELP_Post> helpPosts);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);
}
