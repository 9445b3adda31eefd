package com.welvoza.server.core.domain.module_1_1.planning.planning_boardbucket;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_boardbucket.IPLANNING_BoardBucket;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;


/**
 * A column (bucket) of a planning board: its order and the state group of the objects in it.
 */
@Entity
public class PLANNING_BoardBucket extends BASE_Object implements IPLANNING_BoardBucket {

	private static final long serialVersionUID = 1L;

	private Integer sortOrder;

	@Enumerated(EnumType.STRING)
	private STATE_statusgroup forstategroup;

	public PLANNING_BoardBucket() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PLANNING_BoardBucket(boolean initDefaults) {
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
	public STATE_statusgroup getForstategroup() {
		return forstategroup;
	}

	@Override
	public void setForstategroup(STATE_statusgroup forstategroup) {
		this.forstategroup = forstategroup;
	}
}
