package com.welvoza.server.core.facade.security;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

/**
 * The checks the ACL beans share (CockpitSecurityServiceBase). The Boolean answers are null when the check does not decide.
 */
public interface ICockpitSecurityServiceBase {

	/** False for a login without an assignment in the organisation (restricted); else null. */
	Boolean isRestrictedUser(IORGANIZATION_Assignment assignment, AccessFor accessFor);

	/** True for an object not stored yet and (except for DELETE) one the assignment owns; else null. */
	Boolean isAccessGrantedForNewObject(Object instance, IORGANIZATION_Assignment assignment, AccessFor accessFor);

	/** Whether the object is new (not stored yet): new objects may be worked on by whoever makes them. */
	boolean isAccessGrantedForNewInstances(IBASE_Object instance);

	/**
	 * Whether the assignment is a member of one of the teams or one of the members given.
	 *
	 * @param membersOnly true: only the members given count, not the teams' members
	 */
	boolean isAccessGrantedForTeam(IBASE_Object instance, List<? extends IPROJECT_Team> teams, List<? extends IPROJECT_Member> members,
			String assignmentId, boolean membersOnly, CockpitObjectAccessDetails accessDetails);

	/**
	 * As above, with the teams and members the object's type adds (e.g. a case type's default teams)
	 * counted as well.
	 */
	boolean isAccessGrantedForTeam(IBASE_Object instance, List<? extends IPROJECT_Team> teams, List<? extends IPROJECT_Member> members,
			List<? extends IPROJECT_Team> typeTeams, List<? extends IPROJECT_Member> typeMembers, String assignmentId, boolean membersOnly,
			CockpitObjectAccessDetails accessDetails);

	/**
	 * Whether the security definition the object names grants the access: to the members of its teams
	 * and the holders of its roles, for objects of its client domain, and only for reading when it is
	 * read only. False without a definition.
	 */
	boolean isAccessGrantedForSecurityDefiniton(
			com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition.IPROCESS_SecurityDefinition securityDefinition,
			IBASE_Object instance, AccessFor accessFor, String assignmentId);
}
