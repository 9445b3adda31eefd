package com.welvoza.server.core.facade.domain.module_1_1.state.state_state;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A state of a workflow, in its group (open, in progress, completed, deferred).
 */
public interface ISTATE_State extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	STATE_statusgroup getStategroup();

	void setStategroup(STATE_statusgroup stategroup);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}
