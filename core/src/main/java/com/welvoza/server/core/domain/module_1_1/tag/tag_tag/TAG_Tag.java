package com.welvoza.server.core.domain.module_1_1.tag.tag_tag;

import javax.persistence.NamedQuery;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A tag that objects can carry.
 */
@NamedQuery(name = "tag_Tag.byExternalKey", query = "SELECT t FROM TAG_Tag t WHERE t.objexternalkey IN (:tags)")
@Entity
public class TAG_Tag extends BASE_Object implements ITAG_Tag {

	private static final long serialVersionUID = 1L;

	/** The tag this one sits under; null for a root tag. */
	@ManyToOne(fetch = FetchType.LAZY)
	private TAG_Tag parent;

	public TAG_Tag() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TAG_Tag(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TAG_Tag getParent() {
		return parent;
	}

	@Override
	public void setParent(TAG_Tag parent) {
		this.parent = parent;
	}

	/** The place among its siblings (e.g. the steps of a process), lowest first. */
	private Integer sortOrder;

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
