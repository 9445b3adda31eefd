package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.Date;

/**
 * A stored object that runs through a workflow: its identifier, the group of its current state and
 * its planned and actual dates.
 */
public interface IBASE_ObjectMLWithWorkflow extends IBASE_ObjectML {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	Date getStartdateplan();

	void setStartdateplan(Date startdateplan);

	Date getStartdateis();

	void setStartdateis(Date startdateis);

	Date getEnddateplan();

	void setEnddateplan(Date enddateplan);

	Date getEnddateis();

	void setEnddateis(Date enddateis);

	Date getDueDate();

	void setDueDate(Date dueDate);

	/** The state of its workflow the object is in. */
	com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State getCurrentstate();

	void setCurrentstate(com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State currentstate);

	/** Sets the state given by its facade (it must be a stored STATE_State). */
	default void setCurrentstate(com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State currentstate) {
		setCurrentstate((com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State) currentstate);
	}

	/** The name of the current state (as an outside tool calls it); by default the name of the current state object. */
	default String getCurrentstatename() {
		return getCurrentstate() != null ? getCurrentstate().getSubjectMLString() : null;
	}

	/** Sets the name of the current state; objects of kinds that keep no name of their own ignore it. */
	default void setCurrentstatename(String currentstatename) {
	}
}
