package com.welvoza.server.core.utils.security;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The checks the modules' ACL beans share. The Boolean checks answer null when they cannot decide, so
 * the bean goes on with its own rules.
 */
@Service
public class CockpitSecurityServiceBase implements com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase {

	@Autowired
	private com.welvoza.server.core.utils.user.UserContextUtil userContext;

	/**
	 * A login without an assignment in the organisation is restricted: it is refused (FALSE). Members
	 * of the organisation are not restricted (null).
	 */
	@Override
	public Boolean isRestrictedUser(IORGANIZATION_Assignment currentAssignment, AccessFor accessFor) {
		return currentAssignment == null ? Boolean.FALSE : null;
	}

	/**
	 * TRUE for an object not stored yet (it is being created) and, except for DELETE, for an object
	 * the assignment owns; null otherwise.
	 */
	@Override
	public Boolean isAccessGrantedForNewObject(Object instance, IORGANIZATION_Assignment currentAssignment, AccessFor accessFor) {
		if (instance instanceof IBASE_Object) {
			IBASE_Object object = (IBASE_Object) instance;
			if (!object.isIdSet()) {
				return Boolean.TRUE;
			}
			if (currentAssignment != null && object.getSecownerassignment() != null && !AccessFor.DELETE.equals(accessFor)
					&& currentAssignment.getId() != null && currentAssignment.getId().equals(object.getSecownerassignment().getId())) {
				return Boolean.TRUE;
			}
		}
		return null;
	}

	/** Whether the object is not stored yet, i.e. being created. */
	@Override
	public boolean isAccessGrantedForNewInstances(IBASE_Object instance) {
		return instance != null && !instance.isIdSet();
	}

	/** As isAccessGrantedForAggrNode, inheriting access from the parent nodes. */
	public boolean isAccessGrantedForAggrNode(IBASE_Object instance, String currentAssignmentId, AccessFor accessFor,
			CockpitObjectAccessDetails accessDetails) {
		return isAccessGrantedForAggrNode(instance, currentAssignmentId, accessFor, true, accessDetails);
	}

	/**
	 * Access through the node the object hangs in: the organisation keeps no aggregation nodes beside
	 * ownership, so the owner's assignment is granted and every other one refused.
	 */
	public boolean isAccessGrantedForAggrNode(IBASE_Object instance, String currentAssignmentId, AccessFor accessFor, boolean inherit,
			CockpitObjectAccessDetails accessDetails) {
		boolean granted = instance != null && currentAssignmentId != null && instance.getSecownerassignment() != null
				&& currentAssignmentId.equals(instance.getSecownerassignment().getId());
		if (accessDetails != null) {
			accessDetails.addDetail("aggregation node (owner) " + accessFor + " -> " + (granted ? "granted" : "denied"));
		}
		return granted;
	}

	/**
	 * Whether the assignment is among the members, or (unless membersOnly) a member of one of the
	 * teams.
	 */
	@Override
	public boolean isAccessGrantedForTeam(IBASE_Object instance, java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team> teams,
			java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member> members, String assignmentId,
			boolean membersOnly, CockpitObjectAccessDetails accessDetails) {
		if (assignmentId == null) {
			return false;
		}
		if (isMember(members, assignmentId)) {
			addTeamDetail(accessDetails, "member");
			return true;
		}
		if (!membersOnly && teams != null) {
			for (com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team team : teams) {
				if (team != null && isMember(team.getTeammembers(), assignmentId)) {
					addTeamDetail(accessDetails, "team " + team.getObjname());
					return true;
				}
			}
		}
		return false;
	}

	/** As above, the teams and members the object's type adds counted as well. */
	@Override
	public boolean isAccessGrantedForTeam(IBASE_Object instance, java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team> teams,
			java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member> members,
			java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team> typeTeams,
			java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member> typeMembers, String assignmentId,
			boolean membersOnly, CockpitObjectAccessDetails accessDetails) {
		return isAccessGrantedForTeam(instance, teams, members, assignmentId, membersOnly, accessDetails)
				|| isAccessGrantedForTeam(instance, typeTeams, typeMembers, assignmentId, membersOnly, accessDetails);
	}

	/**
	 * The definition guards only the objects of its own client domain; a read-only one grants only
	 * reading (FIND, READ, READSECREL). It grants the signed-in user holding one of its roles (names
	 * separated by commas) and the assignment that is a member of one of its teams. False without a
	 * definition.
	 */
	@Override
	public boolean isAccessGrantedForSecurityDefiniton(
			com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition.IPROCESS_SecurityDefinition securityDefinition,
			IBASE_Object instance, AccessFor accessFor, String assignmentId) {
		if (securityDefinition == null || instance == null) {
			return false;
		}
		String definitionDomainId = securityDefinition.getSecclientdomainId();
		if (definitionDomainId != null && instance.getSecclientdomainId() != null && !definitionDomainId.equals(instance.getSecclientdomainId())) {
			return false;
		}
		if (Boolean.TRUE.equals(securityDefinition.getReadOnly()) && !AccessFor.FIND.equals(accessFor) && !AccessFor.READ.equals(accessFor)
				&& !AccessFor.READSECREL.equals(accessFor) && !AccessFor.FIND_INTERNAL.equals(accessFor)) {
			return false;
		}
		if (securityDefinition.getAccessRoles() != null) {
			java.util.List<String> roles = new java.util.ArrayList<>();
			for (String role : securityDefinition.getAccessRoles().split(",")) {
				if (!role.trim().isEmpty()) {
					roles.add(role.trim());
				}
			}
			if (userContext.hasAnyRole(roles)) {
				return true;
			}
		}
		return isAccessGrantedForTeam(instance, securityDefinition.getAccessTeams(), null, assignmentId, false, null);
	}

	private static boolean isMember(java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member> members,
			String assignmentId) {
		if (members != null) {
			for (com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member member : members) {
				if (member != null && assignmentId.equals(member.getAssignmentId())) {
					return true;
				}
			}
		}
		return false;
	}

	private static void addTeamDetail(CockpitObjectAccessDetails accessDetails, String detail) {
		if (accessDetails != null) {
			accessDetails.addDetail("granted as " + detail);
		}
	}

	/**
	 * As above with the teams the object itself names (its property forTeams; none when it has no
	 * such property).
	 */
	@SuppressWarnings("unchecked")
	public boolean isAccessGrantedForTeam(IBASE_Object instance, String assignmentId, boolean membersOnly, CockpitObjectAccessDetails accessDetails) {
		java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team> teams = null;
		if (instance != null) {
			org.springframework.beans.BeanWrapper wrapper = new org.springframework.beans.BeanWrapperImpl(instance);
			if (wrapper.isReadableProperty("forTeams") && wrapper.getPropertyValue("forTeams") instanceof java.util.List) {
				teams = (java.util.List<? extends com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team>) wrapper.getPropertyValue("forTeams");
			}
		}
		return isAccessGrantedForTeam(instance, teams, null, assignmentId, membersOnly, accessDetails);
	}
}
