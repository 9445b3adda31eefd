package io.promind.adapter.facade.domain.module_1_1.state.state_state;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A workflow state of an outside tool.
 */
public interface ISTATEState extends IBASEObjectML {

}
