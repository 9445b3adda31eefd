package com.welvoza.server.core.domain.module_1_1.state.state_state;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A state of a workflow, in its group (open, in progress, completed, deferred).
 */
@Entity
public class STATE_State extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML implements ISTATE_State {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private STATE_statusgroup stategroup;

	public STATE_State() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public STATE_State(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public STATE_statusgroup getStategroup() {
		return stategroup;
	}

	@Override
	public void setStategroup(STATE_statusgroup stategroup) {
		this.stategroup = stategroup;
	}
	private Integer sortOrder;

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
