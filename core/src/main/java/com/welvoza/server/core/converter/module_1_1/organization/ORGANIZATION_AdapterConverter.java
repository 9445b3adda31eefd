package com.welvoza.server.core.converter.module_1_1.organization;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.ORGANIZATIONAssignmentImpl;

/**
 * Turns the organization's stored objects (assignments) into the data a client receives.
 */
public class ORGANIZATION_AdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IORGANIZATIONAssignment convertToAdapter(IORGANIZATION_Assignment assignment, IORGANIZATIONAssignment target) {
		if (assignment == null) {
			return null;
		}
		IORGANIZATIONAssignment converted = target != null ? target : new ORGANIZATIONAssignmentImpl();
		converted.setCockpitId(assignment.getId());
		converted.setSubjectMLString_de(assignment.getSubjectMLString_de());
		converted.setSubjectMLString_en(assignment.getSubjectMLString_en());
		converted.setDescriptionMLString_de(assignment.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(assignment.getDescriptionMLString_en());
		converted.setObjcreation(assignment.getObjcreation());
		converted.setObjlastmodified(assignment.getObjlastmodified());
		converted.setIsPerson(ObjectRefUtils.newRef(assignment.getIsPerson()));
		return converted;
	}
}
