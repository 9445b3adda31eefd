/*
 * Maps a persisted short link whose identifier string stands for one user-experience step. The
 * step is an action type and an action target, both stored by enum constant name, plus the entity
 * and the entity instance it concerns, held as plain strings. Every field is set and read through
 * plain accessors with no checks, so any combination, nulls included, can be stored.
 */
package com.welvoza.server.core.domain.module_1_1.links.link_tinyurl;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_tinyurl.ILINK_TinyUrl;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXP_ActionTarget;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A short link: its identifier leads to the action (type, target, entity and instance) it stands
 * for.
 */
@Entity
public class LINK_TinyUrl extends BASE_Object implements ILINK_TinyUrl {

	private static final long serialVersionUID = 1L;

	private String linkIdentifier;

	/**
	 * Stored as the constant's name, so reordering USERXP_ActionTarget constants leaves rows
	 * intact, but renaming one leaves rows with the old name unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private USERXP_ActionTarget stepActionTarget;

	/**
	 * Uses the same name-based storage as the target, so each row keeps the USERXP_ActionType
	 * constant's name.
	 */
	@Enumerated(EnumType.STRING)
	private USERXP_ActionType stepActionType;

	/**
	 * Kept as a string rather than a relation, so nothing in the mapping ties it to an existing
	 * entity.
	 */
	private String stepForEntity;

	/**
	 * Also a plain string, so an instance reference that no longer exists is still stored
	 * unchanged.
	 */
	private String stepForEntityInstance;

	public LINK_TinyUrl() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LINK_TinyUrl(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getLinkIdentifier() {
		return linkIdentifier;
	}

	@Override
	public void setLinkIdentifier(String linkIdentifier) {
		this.linkIdentifier = linkIdentifier;
	}

	@Override
	public USERXP_ActionTarget getStepActionTarget() {
		return stepActionTarget;
	}

	@Override
	public void setStepActionTarget(USERXP_ActionTarget stepActionTarget) {
		this.stepActionTarget = stepActionTarget;
	}

	@Override
	public USERXP_ActionType getStepActionType() {
		return stepActionType;
	}

	@Override
	public void setStepActionType(USERXP_ActionType stepActionType) {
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
