package com.welvoza.server.core.service.module_1_1.organization;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import java.util.List;

/**
 * The organisation service (bean organization_PublicService) as the other parts call it.
 */
public interface ICockpitOrganizationFacade {

	/** The address of the logo of the current user's organisation, as documents embed it. */
	String getCurrentLogoUrl();

	/** The assignments of the members of the current user's business unit. */
	List<IORGANIZATION_Assignment> getMembersOfMyBusinessUnit();

	/** The e-mail address of the assignment (its own, else its person's); blank when it has none. */
	String getAssignmentEMailAddress(IORGANIZATION_Assignment assignment);

	/**
	 * Makes a member of the business unit (made when missing): a person, its assignment and, for a
	 * user, the login; gives the assignment.
	 */
	com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object createAssignment(
			io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment businessUnitAssignment);

	/** The name the assignment is shown with (its person's name, else its own). */
	String getAssignmentName(IORGANIZATION_Assignment assignment);

	/** The photo of the assignment (its person's image); null when it has none. */
	io.promind.adapter.facade.model.ObjectRef getAssignmentPhoto(IORGANIZATION_Assignment assignment);
}
