package io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A conditional event trigger of a process as a client sends or receives it.
 */
public interface IPROCESSConditionalEventTrigger extends IBASEObject {

	/** The place of the trigger among the triggers run for one event; lower first. */
	Integer getTriggerSortOrder();

	void setTriggerSortOrder(Integer triggerSortOrder);

	Boolean getTriggerDisabled();
}
