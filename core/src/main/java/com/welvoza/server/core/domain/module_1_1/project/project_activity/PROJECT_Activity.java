package com.welvoza.server.core.domain.module_1_1.project.project_activity;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_activity.IPROJECT_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * An activity time is tracked on: how its time is charged by default and whether travels on it earn
 * the daily allowance.
 */
@Entity
public class PROJECT_Activity extends BASE_Object implements IPROJECT_Activity {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private TIMETRACKING_Chargeability defaultChargability;

	private Boolean calculateAllowanceFee;

	public PROJECT_Activity() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Activity(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TIMETRACKING_Chargeability getDefaultChargability() {
		return defaultChargability;
	}

	@Override
	public void setDefaultChargability(TIMETRACKING_Chargeability defaultChargability) {
		this.defaultChargability = defaultChargability;
	}

	@Override
	public Boolean getCalculateAllowanceFee() {
		return calculateAllowanceFee;
	}

	@Override
	public void setCalculateAllowanceFee(Boolean calculateAllowanceFee) {
		this.calculateAllowanceFee = calculateAllowanceFee;
	}
}
