package com.welvoza.server.core.domain.module_1_1.state.state_workflow;

import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A workflow: the states an object runs through; openState is the state a new object starts in.
 */
@Entity
public class STATE_Workflow extends BASE_Object implements ISTATE_Workflow {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_State openState;

	public STATE_Workflow() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public STATE_Workflow(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public STATE_State getOpenState() {
		return openState;
	}

	@Override
	public void setOpenState(STATE_State openState) {
		this.openState = openState;
	}
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "STATE_Workflow_states")
	private List<STATE_State> states;

	@Override
	public List<STATE_State> getStates() {
		return states;
	}

	@Override
	public void setStates(List<STATE_State> states) {
		this.states = states;
	}

	/** The states a workflow's objects take for the groups in progress, completed and deferred. */
	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_State inprogressState;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_State completedState;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_State deferredState;

	public STATE_State getInprogressState() {
		return inprogressState;
	}

	public void setInprogressState(STATE_State inprogressState) {
		this.inprogressState = inprogressState;
	}

	public STATE_State getCompletedState() {
		return completedState;
	}

	public void setCompletedState(STATE_State completedState) {
		this.completedState = completedState;
	}

	public STATE_State getDeferredState() {
		return deferredState;
	}

	public void setDeferredState(STATE_State deferredState) {
		this.deferredState = deferredState;
	}
}
