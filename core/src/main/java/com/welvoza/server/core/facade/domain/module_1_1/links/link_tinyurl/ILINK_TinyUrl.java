/*
 * Declares the accessors of a short link as an IBASE_Object. A String link identifier sits beside
 * four step fields that describe the action: a target and a type, each of a facade type, and an
 * entity and its instance, each held as a String.
 */
package com.welvoza.server.core.facade.domain.module_1_1.links.link_tinyurl;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXP_ActionTarget;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;

/**
 * A short link: its identifier leads to the action (type, target, entity and instance) it stands
 * for.
 */
public interface ILINK_TinyUrl extends IBASE_Object {

	/**
	 * The identifier is a plain String, and the interface sets no rule on its format or
	 * uniqueness.
	 */
	String getLinkIdentifier();

	void setLinkIdentifier(String linkIdentifier);

	USERXP_ActionTarget getStepActionTarget();

	void setStepActionTarget(USERXP_ActionTarget stepActionTarget);

	USERXP_ActionType getStepActionType();

	void setStepActionType(USERXP_ActionType stepActionType);

	String getStepForEntity();

	void setStepForEntity(String stepForEntity);

	/**
	 * The entity instance is a String rather than a typed reference to the object.
	 */
	String getStepForEntityInstance();

	void setStepForEntityInstance(String stepForEntityInstance);
}
