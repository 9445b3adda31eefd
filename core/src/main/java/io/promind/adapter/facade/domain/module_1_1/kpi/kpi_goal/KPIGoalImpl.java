package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_goal;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a goal, as the adapter converter fills it.
 */
public class KPIGoalImpl extends BASEObjectMLImpl implements IKPIGoal {

	private static final long serialVersionUID = 1L;

	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}
}
