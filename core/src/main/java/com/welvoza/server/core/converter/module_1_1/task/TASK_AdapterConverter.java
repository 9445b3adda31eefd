package com.welvoza.server.core.converter.module_1_1.task;

import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl;

/**
 * Turns the stored tasks into the data a client receives.
 */
public class TASK_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * The task as a client receives it: id, texts, dates, external context code, its assignee (as
	 * object and reference) and its candidates (as references).
	 *
	 * @param target the data object to fill; a new one when null
	 * @param withRelations the related objects are always given as references, so this changes nothing
	 */
	public static ITASKTask convertToAdapter(ITASK_Task task, ITASKTask target, boolean withRelations) {
		if (task == null) {
			return null;
		}
		ITASKTask converted = target != null ? target : new TASKTaskImpl();
		ORGANIZATION_AdapterConverter.convertBase(task, converted);
		converted.setItemIdentifier(task.getItemIdentifier());
		converted.setObjexternalcontentproviderrecordid(task.getObjexternalcontentproviderrecordid());
		converted.setObjexternalcontextcode(task.getObjexternalcontextcode());
		if (task.getAssignedToAssignment() != null) {
			converted.setAssignedToAssignment(ORGANIZATION_AdapterConverter.convertToAdapter(task.getAssignedToAssignment(), null));
			converted.setAssignedToAssignmentRef(ObjectRefUtils.newRef(task.getAssignedToAssignment()));
		}
		if (task.getCandidateAssignments() != null) {
			for (IORGANIZATION_Assignment candidate : task.getCandidateAssignments()) {
				converted.addCandidateAssignmentsByRef(ObjectRefUtils.newRef(candidate));
			}
		}
		if (task.getCandidateBusinessUnits() != null) {
			for (IORGANIZATION_BusinessUnit candidate : task.getCandidateBusinessUnits()) {
				converted.addCandidateBusinessUnitsByRef(ObjectRefUtils.newRef(candidate));
			}
		}
		if (task.getCandidateProcessRoles() != null) {
			for (IPROCESS_Role candidate : task.getCandidateProcessRoles()) {
				converted.addCandidateProcessRolesByRef(ObjectRefUtils.newRef(candidate));
			}
		}
		return converted;
	}

	/** The task as a client receives it (see the three-argument form). */
	public static ITASKTask convertToAdapter(ITASK_Task task, ITASKTask target) {
		return convertToAdapter(task, target, false);
	}
}
