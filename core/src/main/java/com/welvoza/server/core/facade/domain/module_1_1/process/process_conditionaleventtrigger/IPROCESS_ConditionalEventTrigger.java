package com.welvoza.server.core.facade.domain.module_1_1.process.process_conditionaleventtrigger;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A conditional event trigger: an action expression run when its precondition holds.
 */
public interface IPROCESS_ConditionalEventTrigger extends IBASE_Object {

	/** The expression that must hold for the trigger to fire. */
	String getTriggerprecondition();

	void setTriggerprecondition(String triggerprecondition);

	/** "true" or "false": the precondition as last evaluated. */
	String getTriggerpreconditionEvalResult();

	void setTriggerpreconditionEvalResult(String triggerpreconditionEvalResult);
}
