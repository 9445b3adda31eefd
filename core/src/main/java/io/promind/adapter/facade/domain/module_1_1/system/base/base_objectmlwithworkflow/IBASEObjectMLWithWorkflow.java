package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithworkflow;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;

/**
 * An adapter object with multilingual texts and a current workflow state.
 */
public interface IBASEObjectMLWithWorkflow extends IBASEObjectML {

	ISTATEState getCurrentstate();

	void setCurrentstate(ISTATEState currentstate);

	String getCurrentstatename();

	void setCurrentstatename(String currentstatename);
}
