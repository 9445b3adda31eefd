package com.welvoza.server.core.converter.module_1_1.process;

import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTrigger;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;
import io.promind.adapter.facade.domain.module_1_1.process.process_processdescription.IPROCESSProcessDescription;
import io.promind.adapter.facade.domain.module_1_1.process.process_processdescription.PROCESSProcessDescriptionImpl;
import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.PROCESSConditionalEventTriggerImpl;

/**
 * Turns the stored process objects into the data a client (or the expression engine) works with.
 */
public class PROCESS_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * The trigger with its entity filter, precondition, action, sort order and disabled flag.
	 *
	 * @param target the data object to fill; a new one when null
	 */
	public static IPROCESSConditionalEventTrigger convertToAdapter(PROCESS_ConditionalEventTrigger trigger, IPROCESSConditionalEventTrigger target) {
		if (trigger == null) {
			return null;
		}
		PROCESSConditionalEventTriggerImpl converted = target instanceof PROCESSConditionalEventTriggerImpl ? (PROCESSConditionalEventTriggerImpl) target
				: new PROCESSConditionalEventTriggerImpl();
		ORGANIZATION_AdapterConverter.convertBase(trigger, converted);
		converted.setObjname(trigger.getObjname());
		converted.setTriggerForEntities(trigger.getTriggerForEntities());
		converted.setTriggerprecondition(trigger.getTriggerprecondition());
		converted.setTriggeraction(trigger.getTriggeraction());
		converted.setTriggerSortOrder(trigger.getTriggerSortOrder());
		converted.setTriggerDisabled(trigger.getTriggerDisabled());
		return converted;
	}

	/**
	 * The process description with its id, texts, dates, process id and version, its model and its
	 * activities and sequence flows as references, and the entity tag of its stored state.
	 *
	 * @param target the data object to fill; a new one when null
	 * @param withRelations related objects are given as references only, so this changes nothing
	 */
	public static IPROCESSProcessDescription convertToAdapter(IPROCESS_ProcessDescription description, IPROCESSProcessDescription target, boolean withRelations) {
		if (description == null) {
			return null;
		}
		IPROCESSProcessDescription converted = target != null ? target : new PROCESSProcessDescriptionImpl();
		ORGANIZATION_AdapterConverter.convertBase(description, converted);
		converted.setObjname(description.getObjname());
		converted.setSecetag(description.getSecetag());
		converted.setProcessid(description.getProcessid());
		converted.setProcessversion(description.getProcessversion());
		if (description.getProcessmodel() != null) {
			converted.setProcessmodelRef(ObjectRefUtils.newRef(description.getProcessmodel()));
		}
		for (IBASE_Object activity : description.getProcessactivities()) {
			converted.getProcessactivitiesRef().add(ObjectRefUtils.newRef(activity));
		}
		for (IBASE_Object sequenceFlow : description.getProcesssequenceflows()) {
			converted.getProcesssequenceflowsRef().add(ObjectRefUtils.newRef(sequenceFlow));
		}
		return converted;
	}
}
