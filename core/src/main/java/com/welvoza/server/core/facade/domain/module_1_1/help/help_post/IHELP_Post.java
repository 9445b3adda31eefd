/*
 * Declares accessors for a help post's German and English teaser texts and for the list of posts
 * it includes, plus a teaser getter without a language suffix.
 */
package com.welvoza.server.core.facade.domain.module_1_1.help.help_post;

import com.welvoza.server.core.domain.module_1_1.help.help_post.HELP_Post;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A help article: subject, teaser and text, and the posts it includes.
 */
public interface IHELP_Post extends IBASE_Object {

	String getTeaserMLString_de();

	void setTeaserMLString_de(String teaserMLString_de);

	String getTeaserMLString_en();

	void setTeaserMLString_en(String teaserMLString_en);

	List<HELP_Post> getIncludedPosts();

	void setIncludedPosts(List<HELP_Post> includedPosts);

	/**
	 * No setter pairs with this getter.
	 */
	String getTeaserMLString();
}
