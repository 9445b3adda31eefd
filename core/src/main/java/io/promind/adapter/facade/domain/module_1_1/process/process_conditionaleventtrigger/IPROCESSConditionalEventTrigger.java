package io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A conditional event trigger of a process as a client sends or receives it.
 */
public interface IPROCESSConditionalEventTrigger extends io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML {

	/** The place of the trigger among the triggers run for one event; lower first. */
	Integer getTriggerSortOrder();

	void setTriggerSortOrder(Integer triggerSortOrder);

	Boolean getTriggerDisabled();

	/** The condition (Velocity) under which the trigger runs, and the result the expression engine wrote back. */
	String getTriggerprecondition();

	String getTriggerpreconditionEvalResult();

	/** The action (Velocity) the trigger runs, and the result the expression engine wrote back. */
	String getTriggeraction();

	String getTriggeractionEvalResult();

	/** The class names (comma separated) of the objects the trigger is for; blank for all. */
	String getTriggerForEntities();

	/** The id of the object the action and the precondition are evaluated for. */
	void setTriggeractionEvalObjId1(String triggeractionEvalObjId1);

	void setTriggerpreconditionEvalObjId1(String triggerpreconditionEvalObjId1);

	/** The precondition as a complete #if … true #else false #end template. */
	void setTriggerpreconditionEventTriggerPreProcessed(String triggerpreconditionEventTriggerPreProcessed);


	void setTriggeraction(String triggeraction);

	void setTriggerprecondition(String triggerprecondition);

	void setTriggerDisabled(Boolean triggerDisabled);

	/** The place of the trigger among the triggers of one event (its trigger sort order). */
	default void setSortOrder(Integer sortOrder) {
		setTriggerSortOrder(sortOrder);
	}
}
