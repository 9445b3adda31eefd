package com.welvoza.server.core.facade.domain.module_1_1.planning.planning_boardbucket;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A column (bucket) of a planning board: its order and the state group of the objects in it.
 */
public interface IPLANNING_BoardBucket extends IBASE_Object {

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	STATE_statusgroup getForstategroup();

	void setForstategroup(STATE_statusgroup forstategroup);
}
