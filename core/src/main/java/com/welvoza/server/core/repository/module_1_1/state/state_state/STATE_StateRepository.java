package com.welvoza.server.core.repository.module_1_1.state.state_state;

import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the STATE_State objects.
 */
public interface STATE_StateRepository extends Repository<STATE_State, String> {
}
