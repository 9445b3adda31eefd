package io.promind.adapter.facade.domain.module_1_1.links.link_tinyurl;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;

/**
 * A tiny url as a client sends or receives it: the action it runs (type and target) on which object (entity
 * and instance id).
 */
public interface ILINKTinyUrl extends IBASEObject {

	USERXPActionTarget getStepActionTarget();

	void setStepActionTarget(USERXPActionTarget stepActionTarget);

	USERXPActionType getStepActionType();

	void setStepActionType(USERXPActionType stepActionType);

	String getStepForEntity();

	void setStepForEntity(String stepForEntity);

	String getStepForEntityInstance();

	void setStepForEntityInstance(String stepForEntityInstance);
}
