/*
 * Carries the action a tiny url triggers, its type and target, plus the entity name and instance
 * id it runs on, as plain mutable fields. Setters store values as given and getters return them,
 * null until set. The class also overrides the cockpit id accessors from its supertype and keeps
 * that value in a field of its own.
 */
package io.promind.adapter.facade.domain.module_1_1.links.link_tinyurl;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;

/**
 * The plain data of a tiny url, as the adapter converter fills it.
 */
public class LINKTinyUrl extends BASEObjectImpl implements ILINKTinyUrl {

	/**
	 * Fixed version for Java serialization; changing it breaks reading previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Backs the overridden cockpit id accessors, so for a tiny url the value lives in this field.
	 */
	private String cockpitId;
	private USERXPActionTarget stepActionTarget;
	private USERXPActionType stepActionType;
	/**
	 * Entity and instance are two independent strings; nothing checks that the instance id belongs
	 * to the named entity.
	 */
	private String stepForEntity;
	private String stepForEntityInstance;

	@Override
	public String getCockpitId() {
		return cockpitId;
	}

	@Override
	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	@Override
	public USERXPActionTarget getStepActionTarget() {
		return stepActionTarget;
	}

	@Override
	public void setStepActionTarget(USERXPActionTarget stepActionTarget) {
		this.stepActionTarget = stepActionTarget;
	}

	@Override
	public USERXPActionType getStepActionType() {
		return stepActionType;
	}

	@Override
	public void setStepActionType(USERXPActionType stepActionType) {
		this.stepActionType = stepActionType;
	}

	@Override
	public String getStepForEntity() {
		return stepForEntity;
	}

	@Override
	public void setStepForEntity(String stepForEntity) {
		this.stepForEntity = stepForEntity;
	}

	@Override
	public String getStepForEntityInstance() {
		return stepForEntityInstance;
	}

	@Override
	public void setStepForEntityInstance(String stepForEntityInstance) {
		this.stepForEntityInstance = stepForEntityInstance;
	}
}
