package com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A budget for a period (valid from/until), with the state group of its workflow state.
 */
public interface IBUDGETING_Budget extends IBASE_ObjectML {

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);
}
