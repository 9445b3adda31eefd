package com.welvoza.server.core.facade.domain.module_1_1.ai.ai_ruledatamapping;

import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * One data mapping of an AI simple rule, applied like a conditional trigger: when the precondition
 * (an expression over the input data) holds, the action expression gives the mapping's result.
 */
public interface IAI_RuleDataMapping extends IBASE_Object {

	/** The rule the mapping belongs to. */
	AI_SimpleRule getForRule();

	void setForRule(AI_SimpleRule forRule);

	/** The expression that must hold for the mapping to apply. */
	String getTriggerprecondition();

	void setTriggerprecondition(String triggerprecondition);

	/** The expression whose value is the mapping's result. */
	String getTriggeraction();

	void setTriggeraction(String triggeraction);

	/** The place of the mapping among the rule's mappings. */
	Integer getTriggerSortOrder();

	void setTriggerSortOrder(Integer triggerSortOrder);

	Boolean getTriggerDisabled();

	void setTriggerDisabled(Boolean triggerDisabled);
}
