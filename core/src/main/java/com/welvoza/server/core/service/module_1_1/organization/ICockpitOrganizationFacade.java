package com.welvoza.server.core.service.module_1_1.organization;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_deputy.ORGANIZATION_Deputy;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Date;
import java.util.List;
import java.util.Map;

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

	/** The members of the business unit (named query organization_assignment.membersOfBusinessUnit); empty without a unit. */
	List<IORGANIZATION_Assignment> getAssignmentsForBusinessUnit(IORGANIZATION_BusinessUnit unit);

	/** The hierarchy of the current user's assignment: its organisation with the units above it. */
	OrgChart getHierarchy();

	/** The hierarchy of the current user's assignment by level (1000 its own unit, lower the ones above); cached. */
	Map<Integer, OrgChartItem> getHierarchyMap();

	Map<Integer, OrgChartItem> getHierarchyMap(IORGANIZATION_Assignment refAssignment);

	List<IORGANIZATION_Assignment> getMembersOfBusinessUnitById(String businessUnitId);

	List<IORGANIZATION_Assignment> getMembersOfBusinessUnit(ORGANIZATION_BusinessUnit forBusinessUnit);

	OrgChart getHierarchyFor(IORGANIZATION_Assignment refAssignment);

	/** Whether the current user has restricted permissions (is no member of the organisation). */
	boolean isRestrictedAccess();

	/** Whether the assignment is the current user's. */
	boolean isAssignmentCurrentUser(String assignmentId);

	/** The current user's assignments, with those he stands in for today as deputy. */
	List<IORGANIZATION_Assignment> getMyAssignments();

	/** As above; logs an error when assignmentsRequired and there are none. */
	List<IORGANIZATION_Assignment> getMyAssignments(boolean assignmentsRequired);

	/** The project teams the current assignment is a member of. */
	List<IPROJECT_Team> getMyTeams();

	/** The assignment by id, JSON reference or username@employment position key; null when there is none. */
	IORGANIZATION_Assignment getAssignmentObjectById(String assignmentId);

	/** The business unit by id or JSON reference. */
	IORGANIZATION_BusinessUnit getBusinessUnitObjectById(String businessUnitId);

	/** The assignment as a client receives it. */
	IORGANIZATIONAssignment getAssignmentById(String assignmentId);

	/** The assignments of the login with this user name. */
	List<IORGANIZATION_Assignment> getAssignmentsFor(String username);

	/** The assignments of the login, with those it stands in for today as deputy. */
	List<IORGANIZATION_Assignment> getAssginmentsForUser(IUSER_Login user);

	/** The keys (username@employment position key) of the current user's assignments. */
	List<String> getMyAssignmentKeys();

	/** The supplier the assignment acts for (its own, else its organisation's first). */
	IROLE_Supplier getSupplierForAssignment(IORGANIZATION_Assignment assignment);

	/** Makes and stores a business unit of the organisation below the parent unit. */
	ORGANIZATION_BusinessUnit createBusinessUnit(CRM_Organization organisation, ORGANIZATION_BusinessUnit parentBusinessUnit,
			BusinessUnitAssignment businessUnitAssignment, String businessUnitName);

	/** Moves the assignment into the business unit (its employment position there). */
	ORGANIZATION_Assignment moveAssignment(String assignmentId, String targetBusinessUnitId);

	/** The identity (DAM) of the assignment's person, made when missing. */
	IDAM_Identity createIdentityFor(Object instance);

	/** Mails the assignment's user a new password. */
	void resetPassword(String assignmentId);

	/** Mails the assignment's user a new password, or the welcome mail. */
	void resetPassword(String assignmentId, Object sendWelcomeMailObj);

	/** Changes the current user's password (not for logins managed by SSO). */
	CockpitHttpResponse<String> changePassword(String oldPassword, String newPassword, String newPasswordConfirmation);

	/** Removes the authenticator keys of the current user. */
	CockpitHttpResponse<String> removeTotpAccount();

	/** Removes the authenticator keys of the assignment's user. */
	CockpitHttpResponse<String> removeTotpAccountForAssignment(String assignmentId);

	/** Whether the current user's hierarchy holds the business unit. */
	boolean isMemberOf(IORGANIZATION_BusinessUnit businessUnit);

	/** Whether the current user's hierarchy holds one of the units (with one of the process roles, when given). */
	boolean isMemberRoleOfAny(List<IORGANIZATION_BusinessUnit> grantedForBusinessUnits, List<? extends IPROCESS_Role> forProcessRoleHolders);

	/** The assignment above the assignee that holds one of the permissions (comma separated), else the fallback. */
	ObjectRef getAssignmentRefWithPermission(Object assigneeRef, String permissionKeyData, Object fallback);

	/** The approver {id, fullname, email} of the object for the approver action. */
	Map<String, Object> getApproverFor(Object forObjId, String approverAction, String approverActionDetail, Object fallback);

	/** {id, fullname, email} of the current assignment. */
	Map<String, Object> getCurrentAssignmentDetails();

	/** {id, fullname, email} of the assignment. */
	Map<String, Object> getAssignmentDetails(Object assignmentRef);

	/** Whether the user of the assignment is present. */
	UserPresenceStatus getAssignmentPresence(String assignmentId);

	String getCurrentAssignmentId();

	String getAssignmentNameById(String assignmentId);

	/** The short code of the assignment (its person's, else made of the names). */
	String getAssignmentShortCode(IORGANIZATION_Assignment assignment);

	/** Makes a deputy entry: deputyBy stands in for deputyFor from start to end. */
	ORGANIZATION_Deputy newDeputyEntry(String deputyById, String deputyForId, Object startDate, Object endDate);

	/** Removes a role: the assignment deleted and its login disabled, as asked. */
	CockpitRestResponse<String> removeRole(String assignmentId, String reason, Date removeDate, boolean deleteAssignment, boolean disableAccount);

	/** Makes a sign-up token named as the token. */
	void createSignupToken(String token);

	/** Makes a sign-up token for the business unit of this name (else the current user's). */
	void createSignupToken(String nameDE, String nameEN, String token, String forBusinessUnitName);
}
