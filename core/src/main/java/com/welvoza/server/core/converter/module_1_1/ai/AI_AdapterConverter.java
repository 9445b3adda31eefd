package com.welvoza.server.core.converter.module_1_1.ai;

import com.welvoza.server.core.facade.domain.module_1_1.ai.ai_ruledatamapping.IAI_RuleDataMapping;

import io.promind.adapter.facade.domain.module_1_1.ai.ai_ruledatamapping.AIRuleDataMappingImpl;
import io.promind.adapter.facade.domain.module_1_1.ai.ai_ruledatamapping.IAIRuleDataMapping;

/**
 * Turns the AI module's stored objects into the data a client receives; a rule's data mapping
 * becomes a conditional trigger with its precondition, action, sort order and disabled flag.
 */
public class AI_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IAIRuleDataMapping convertToAdapter(IAI_RuleDataMapping mapping, IAIRuleDataMapping target) {
		if (mapping == null) {
			return null;
		}
		AIRuleDataMappingImpl converted = target instanceof AIRuleDataMappingImpl ? (AIRuleDataMappingImpl) target : new AIRuleDataMappingImpl();
		converted.setCockpitId(mapping.getId());
		converted.setSubjectMLString_de(mapping.getSubjectMLString_de());
		converted.setSubjectMLString_en(mapping.getSubjectMLString_en());
		converted.setDescriptionMLString_de(mapping.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(mapping.getDescriptionMLString_en());
		converted.setObjcreation(mapping.getObjcreation());
		converted.setObjlastmodified(mapping.getObjlastmodified());
		converted.setTriggerprecondition(mapping.getTriggerprecondition());
		converted.setTriggeraction(mapping.getTriggeraction());
		converted.setTriggerSortOrder(mapping.getTriggerSortOrder());
		converted.setTriggerDisabled(mapping.getTriggerDisabled());
		return converted;
	}
}
