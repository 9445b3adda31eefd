/*
 * Maps a persisted link that points either at a web address held as text or at a CMS page. It also
 * carries a sort order, a link type string and a many-to-many list of tags. The named query
 * link_SimpleLink.byTag returns every link whose tags collection contains the :tag parameter. Only
 * the constructor called with true creates the tag list, so instances built any other way start
 * with null tags until setTags is called or the entity is loaded.
 */
package com.welvoza.server.core.domain.module_1_1.links.link_simplelink;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_simplelink.ILINK_SimpleLink;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A link to a web address or a CMS page, grouped by its link type and found by its tags.
 */
@NamedQuery(name = "link_SimpleLink.byTag", query = "SELECT link FROM LINK_SimpleLink link WHERE :tag MEMBER OF link.tags")
@Entity
public class LINK_SimpleLink extends BASE_Object implements ILINK_SimpleLink {

	private static final long serialVersionUID = 1L;

	/**
	 * The mapped column holds at most 2000 characters, so a longer address does not fit this field
	 * as mapped.
	 */
	@Column(length = 2000)
	private String webUri;

	/**
	 * Fetched lazily, so the page may be a proxy whose fields load only on first access while the
	 * persistence context is open.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page cmsPage;

	private Integer sortOrder;

	private String linkType;

	@ManyToMany
	private List<TAG_Tag> tags;

	public LINK_SimpleLink() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LINK_SimpleLink(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			// Without this step getTags returns null, so code adding tags to an instance from the
			// no-argument or false constructor must call setTags first.
			this.tags = new ArrayList<>();
		}
	}

	@Override
	public String getWebUri() {
		return webUri;
	}

	@Override
	public void setWebUri(String webUri) {
		this.webUri = webUri;
	}

	@Override
	public CMS_Page getCmsPage() {
		return cmsPage;
	}

	@Override
	public void setCmsPage(CMS_Page cmsPage) {
		this.cmsPage = cmsPage;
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
	public String getLinkType() {
		return linkType;
	}

	@Override
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	@Override
	public List<TAG_Tag> getTags() {
		// Returns the field itself, not a copy, so changes to this list change the entity's tag
		// set.
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}
}
