package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_goal;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A goal as a client receives it, with its external key.
 */
public interface IKPIGoal extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);
}
