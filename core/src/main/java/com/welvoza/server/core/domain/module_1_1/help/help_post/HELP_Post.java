package com.welvoza.server.core.domain.module_1_1.help.help_post;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.help.help_post.IHELP_Post;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A help article: subject, teaser and text, and the posts it includes.
 */
@Entity
public class HELP_Post extends BASE_Object implements IHELP_Post {

	private static final long serialVersionUID = 1L;

	@Column(length = 2000)
	private String teaserMLString_de;

	@Column(length = 2000)
	private String teaserMLString_en;

	@ManyToMany
	@JoinTable(name = "HELP_Post_includedPosts")
	private List<HELP_Post> includedPosts = new ArrayList<>();

	public HELP_Post() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HELP_Post(boolean initDefaults) {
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
	public List<HELP_Post> getIncludedPosts() {
		return includedPosts;
	}

	@Override
	public void setIncludedPosts(List<HELP_Post> includedPosts) {
		this.includedPosts = includedPosts;
	}

	/** The teaser in the current user's language, else in the other one. */
	@Override
	public String getTeaserMLString() {
		return localized(teaserMLString_de, teaserMLString_en);
	}
}
