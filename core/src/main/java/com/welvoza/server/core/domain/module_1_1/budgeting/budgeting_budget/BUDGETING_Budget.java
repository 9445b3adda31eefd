package com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A budget for a period (valid from/until), with the state group of its workflow state.
 */
@Entity
public class BUDGETING_Budget extends BASE_Object implements IBUDGETING_Budget {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	public BUDGETING_Budget() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BUDGETING_Budget(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}
}
