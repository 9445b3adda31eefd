package com.welvoza.server.core.converter.module_1_1.organization;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition.ORGANIZATIONEmploymentPositionImpl;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATIONEmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.ORGANIZATIONAssignmentImpl;

/**
 * Turns the organization's stored objects (assignments) into the data a client receives.
 */
public class ORGANIZATION_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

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

	/**
	 * The assignment as a client receives it; its references (the person) are always given as
	 * references, so related and withRelations change nothing.
	 */
	public static IORGANIZATIONAssignment convertToAdapter(IORGANIZATION_Assignment assignment, IORGANIZATIONAssignment target, String related, boolean withRelations) {
		return convertToAdapter(assignment, target);
	}

	/**
	 * The assignment as a client receives it, with references to the customer and employee roles it
	 * acts in; withRelations changes nothing (references are always given as references).
	 */
	public static IORGANIZATIONAssignment convertToAdapter(IORGANIZATION_Assignment assignment, IORGANIZATIONAssignment target, boolean withRelations) {
		IORGANIZATIONAssignment converted = convertToAdapter(assignment, target);
		if (converted != null) {
			converted.setRoleCustomerRef(ObjectRefUtils.newRef(assignment.getRoleCustomer()));
			converted.setRoleEmployeeRef(ObjectRefUtils.newRef(assignment.getRoleEmployee()));
		}
		return converted;
	}

	/**
	 * The employment position as a client receives it, with references to the organization and the
	 * business unit it is in; withRelations changes nothing.
	 */
	public static IORGANIZATIONEmploymentPosition convertToAdapter(IORGANIZATION_EmploymentPosition employmentPosition, IORGANIZATIONEmploymentPosition target,
			boolean withRelations) {
		IORGANIZATIONEmploymentPosition converted = convertToAdapter(employmentPosition, target, null, withRelations);
		if (converted != null) {
			converted.setInOrganizaitonRef(ObjectRefUtils.newRef(employmentPosition.getInOrganizaiton()));
			converted.setInBusinessUnitRef(ObjectRefUtils.newRef(employmentPosition.getInBusinessUnit()));
		}
		return converted;
	}

	/** The employment position as a client receives it (its id, subjects, descriptions and dates). */
	public static IORGANIZATIONEmploymentPosition convertToAdapter(IORGANIZATION_EmploymentPosition employmentPosition, IORGANIZATIONEmploymentPosition target,
			String related, boolean withRelations) {
		if (employmentPosition == null) {
			return null;
		}
		IORGANIZATIONEmploymentPosition converted = target != null ? target : new ORGANIZATIONEmploymentPositionImpl();
		convertBase(employmentPosition, converted);
		return converted;
	}

	/** The business unit as a client receives it: id, subjects, descriptions, dates and its place among its siblings. */
	public static IBASEObjectML convertToAdapter(IORGANIZATION_BusinessUnit businessUnit, IBASEObjectML target) {
		if (businessUnit == null) {
			return null;
		}
		IBASEObjectML converted = target != null ? target : new BASEObjectMLImpl();
		convertBase(businessUnit, converted);
		converted.setSortOrder(businessUnit.getSortOrder());
		return converted;
	}

	/** Copies id, subjects, descriptions and dates of the stored object. */
	public static void convertBase(IBASE_Object instance, IBASEObjectML converted) {
		converted.setCockpitId(instance.getId());
		converted.setSubjectMLString_de(instance.getSubjectMLString_de());
		converted.setSubjectMLString_en(instance.getSubjectMLString_en());
		converted.setDescriptionMLString_de(instance.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(instance.getDescriptionMLString_en());
		converted.setObjcreation(instance.getObjcreation());
		converted.setObjlastmodified(instance.getObjlastmodified());
	}
}
