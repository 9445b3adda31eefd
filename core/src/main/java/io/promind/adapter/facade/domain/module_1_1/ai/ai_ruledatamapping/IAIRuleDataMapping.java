package io.promind.adapter.facade.domain.module_1_1.ai.ai_ruledatamapping;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;

/**
 * A data mapping of an AI simple rule as a client sends or receives it; it is applied as a
 * conditional trigger, and carries the results of its expressions once they ran.
 */
public interface IAIRuleDataMapping extends IPROCESSConditionalEventTrigger {
}
