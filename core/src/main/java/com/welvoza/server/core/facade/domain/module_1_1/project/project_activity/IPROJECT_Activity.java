package com.welvoza.server.core.facade.domain.module_1_1.project.project_activity;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;

/**
 * An activity time is tracked on: how its time is charged by default and whether travels on it earn
 * the daily allowance.
 */
public interface IPROJECT_Activity extends IBASE_Object {

	TIMETRACKING_Chargeability getDefaultChargability();

	void setDefaultChargability(TIMETRACKING_Chargeability defaultChargability);

	Boolean getCalculateAllowanceFee();

	void setCalculateAllowanceFee(Boolean calculateAllowanceFee);
}
