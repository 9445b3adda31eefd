package com.welvoza.apps.statustracking.service;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * Keeps track of the status changes of objects (bean state_StatusService).
 */
public interface ISTATE_StatusService {

	/** Logs that the object's state group changed from one group to the other. */
	void logStatusChange(IBASE_Object instance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo);

	/** As above, for an object that belongs to the parent (e.g. a checklist entry of a task). */
	void logStatusChange(IBASE_Object instance, IBASE_Object parentInstance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo);
}
