package com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A workflow: the states an object runs through; openState is the state a new object starts in.
 */
public interface ISTATE_Workflow extends IBASE_Object {

	STATE_State getOpenState();

	void setOpenState(STATE_State openState);

	List<STATE_State> getStates();

	void setStates(List<STATE_State> states);
}
