/*
 * Decides whether the current user may access a project-tracking object for a given AccessFor
 * mode. accessGranted first grants users holding any listed admin role. For a non-null instance it
 * then asks the shared security base for restricted-user and new-object answers, and a non-null
 * answer decides. Otherwise the instance type selects the checks: owner or creator assignment,
 * accountable or responsible member lists through isRaciA, team membership through the
 * organization service and team repository, or the base's team checks. Delivery objects without a
 * grant fall back to the decision for their project, while projects and work packages end with a
 * team check on the project's teams.
 */
package com.welvoza.apps.projecttracking.security;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class handles business logic and methods for module security and access
 * management.
 *
 */
@Component("project_SecurityService")
public class PROJECT_SecurityService implements ICockpitSecurityDefinitionBean {

  //----------------------------------------------------------------
  // CONSTANTS
  //----------------------------------------------------------------
  private static final Logger LOGGER = LoggerFactory.getLogger(PROJECT_SecurityService.class);

  //----------------------------------------------------------------
  // AUTOWIRES
  //----------------------------------------------------------------
  @Autowired
  private UserContextUtil userContext;

  /**
   * Shared security base consulted for the restricted-user, new-object, new-instance and
   * team-based answers.
   */
  @Autowired
  private ICockpitSecurityServiceBase cockpitSecurityServiceBase;

  /**
   * Supplies the current user's organization assignments for the team and member checks.
   */
  @Autowired
  private ORGANIZATION_PublicService organization_PublicService;

  /**
   * Queried for every team when a member object is checked.
   */
  @Autowired
  private PROJECT_TeamRepository pROJECT_TeamRepository;

  /**
   * Returns true on the first rule that grants access and false when none does. The admin-role
   * check runs first, so an admin is granted even with a null instance, and an empty
   * adminRolesList skips that check instead of granting.
   */
  @SuppressWarnings("unused")
  @Override
  public boolean accessGranted(final Object instance, final AccessFor accessFor, final List<String> adminRolesList,
      final CockpitObjectAccessDetails accessDetails) {

    //check role
    if ((!adminRolesList.isEmpty()) && (userContext.hasAnyRole(adminRolesList))) {
      return true;
    }
    //check instance
    if (instance != null) {
      //get current assignment
      ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
      // Without a current assignment none of the id comparisons below can match, so access is
      // refused outright.
      if (currentAssignment == null) {
        return false;
      }

      String currentAssignmentId = currentAssignment.getId();

      // Both base answers are fetched before either is looked at; a null from either means that
      // check gives no answer.
      Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
      Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

      // Any answer from the base checks decides access
      if (isRestricted != null) {
        // Checked first, so a restricted-user answer wins over the new-object answer when both are
        // non-null.
        return isRestricted.booleanValue();
      }
      if (isGrantedForCreated != null) {
        return isGrantedForCreated.booleanValue();
      }

      // Set only by the delivery-object team check, while project keeps the parent project for the
      // team check at the end.
      boolean accessGranted = false;
      IPROJECT_Project project = null;
      if (instance instanceof IPROJECT_Project) {
        project = (IPROJECT_Project) instance;

        // A project is opened to members of its raciA or raciR lists; no item-level list applies
        // here, so null is passed.
        if ((project != null && isRaciA(project.getRaciA(), null, currentAssignment)) || isRaciA(project.getRaciR(), null, currentAssignment)) {
          return true;
        }

        // The security owner and the creating assignment are each granted regardless of accessFor.
        if (StringUtils.equals(currentAssignmentId, project.getSecownerassignmentId())) {
          return true;
        }
        if (StringUtils.equals(currentAssignmentId, project.getObjcreationbyId())) {
          return true;

        }
      }
      else if (instance instanceof IPROJECT_WorkPackage) {
        IPROJECT_WorkPackage wp = (IPROJECT_WorkPackage) instance;
        // A work package is judged against its parent project's raciA list together with its own
        // raciA, and the parent also feeds the final team check.
        project = wp.getProject();
        if ((project != null && (isRaciA(project.getRaciA(), wp.getRaciA(), currentAssignment)))) {
          return true;
        }

        if (StringUtils.equals(currentAssignmentId, wp.getSecownerassignmentId())) {
          return true;
        }
        if (StringUtils.equals(currentAssignmentId, wp.getObjcreationbyId())) {
          return true;
        }
      }
      else if (instance instanceof IPROJECT_DeliveryObject) {
        IPROJECT_DeliveryObject deliveryObject = (IPROJECT_DeliveryObject) instance;
        project = deliveryObject.getProject();
        if (StringUtils.equals(currentAssignmentId, deliveryObject.getSecownerassignmentId())) {
          return true;
        }
        if (StringUtils.equals(currentAssignmentId, deliveryObject.getObjcreationbyId())) {
          return true;

        }
        if ((project != null) && (isRaciA(project.getRaciA(), deliveryObject.getRaciA(), currentAssignment))) {
          return true;
        }

        // The team check on the delivery object's own teams runs only when it names any.
        if (!deliveryObject.getForteams().isEmpty()) {
          accessGranted = cockpitSecurityServiceBase.isAccessGrantedForTeam(deliveryObject, deliveryObject.getForteams(), null,
              currentAssignmentId, false, accessDetails);
        }
        if (!accessGranted) {
          // Without a grant here the decision is delegated to the parent project. A null project
          // ends in false after the admin-role check repeats, because the instance branch is
          // skipped.
          return accessGranted(project, accessFor, adminRolesList, accessDetails);
        }
        else {
          return accessGranted;
        }

      }
      else if (instance instanceof IPROJECT_Team) {
        IPROJECT_Team team = (IPROJECT_Team) instance;
        if (StringUtils.equals(currentAssignmentId, team.getSecownerassignmentId())) {
          return true;
        }
        if (StringUtils.equals(currentAssignmentId, team.getObjcreationbyId())) {
          return true;

        }
        // Users who neither own nor created the team never get create, edit, delete or
        // security-relation access to it; only the remaining modes reach the membership test.
        if (accessFor.equals(AccessFor.CREATE) || accessFor.equals(AccessFor.EDIT) || accessFor.equals(AccessFor.DELETE)
            || accessFor.equals(AccessFor.EDITSECREL) || accessFor.equals(AccessFor.READSECREL))
          return false;

        // List of organization assignments
        List<IORGANIZATION_Assignment> myAssignmentsList = this.organization_PublicService.getMyAssignments();

        // Restricted permissions on the user's assignments end the check with a denial.
        if (userContext.isRestrictedPermissions(myAssignmentsList))
          return false;

        // Is the user member in the team?
        boolean assignmentIsMember = false;
        // Any of the user's assignments matching a team member's assignment id grants access. The
        // break leaves only the inner loop, so the outer loop runs to the end.
        for (IPROJECT_Member member : team.getTeammembers()) {
          for (IORGANIZATION_Assignment myAssignment : myAssignmentsList) {
            if (myAssignment != null && member != null && myAssignment.getId().equals(member.getAssignmentId())) {
              assignmentIsMember = true;
              break;
            }
          }
        }
        return assignmentIsMember;

      }
      else if (instance instanceof IPROJECT_Member) {
        IPROJECT_Member member = (IPROJECT_Member) instance;
        if (StringUtils.equals(currentAssignmentId, member.getSecownerassignmentId())) {
          return true;
        }
        if (StringUtils.equals(currentAssignmentId, member.getObjcreationbyId())) {
          return true;
        }
        if (accessFor.equals(AccessFor.CREATE) || accessFor.equals(AccessFor.EDIT) || accessFor.equals(AccessFor.DELETE)
            || accessFor.equals(AccessFor.EDITSECREL) || accessFor.equals(AccessFor.READSECREL))
          return false;

        // List of organization assignments
        List<IORGANIZATION_Assignment> myAssignmentsList = this.organization_PublicService.getMyAssignments();

        // List of project teams
        List<PROJECT_Team> allTeams = this.pROJECT_TeamRepository.find(AccessFor.FIND_INTERNAL);

        // Is the user member in the team?
        boolean assignmentIsMember = false;
        // Scans every team for an entry with this member's id; if one exists and the member's
        // assignment is one of the user's, access is granted. A member in no team is therefore
        // refused unless the user owns or created it.
        for (PROJECT_Team team : allTeams) {
          for (IPROJECT_Member teamMember : team.getTeammembers()) {
            if (teamMember.getId().equals(member.getId())) {
              for (IORGANIZATION_Assignment myAssignment : myAssignmentsList) {
                if (myAssignment != null && member != null && myAssignment.getId().equals(member.getAssignmentId())) {
                  assignmentIsMember = true;
                  break;
                }
              }
            }
          }
        }
        return assignmentIsMember;
      }
      else if (instance instanceof IPROJECT_Milestone) {
        IPROJECT_Milestone milestone = (IPROJECT_Milestone) instance;

        // A milestone with teams is decided only by the team check. One without teams falls
        // through to the new-instance check, and because project stays null it then ends in false.
        if (!milestone.getForteams().isEmpty()) {
          return cockpitSecurityServiceBase.isAccessGrantedForTeam(milestone, milestone.getForteams(), null, currentAssignmentId, false,
              accessDetails);
        }
      }
      else {
        // other instance types are not restricted here
        return true;
      }

      //instances of IBASE_Object: check right for new
      if (instance instanceof IBASE_Object) {
        // Only a true answer grants here; false falls through to the project team check.
        boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances(((IBASE_Object) instance));
        if (isAccessGrantedForNew) {
          return isAccessGrantedForNew;
        }
      }
      // Reached by projects and work packages; the project's members are passed along with its
      // teams.
      if (project != null && !project.getProjectteams().isEmpty()) {
        return cockpitSecurityServiceBase.isAccessGrantedForTeam(project, project.getProjectteams(), project.getProjectmembers(),
            currentAssignmentId, false, accessDetails);
      }
    }

    return false;

  }

  /**
   * True when the current assignment id equals the assignment id of any entry in either list. Null
   * lists are skipped and a null assignment yields false. For example, an assignment found only in
   * the item list still returns true.
   */
  private boolean isRaciA(final List<? extends IPROJECT_Member> projectMembers, final List<? extends IPROJECT_Member> itemMembers,
      final IORGANIZATION_Assignment currentAssignment) {

    boolean isA = false;
    if ((currentAssignment != null)) {
      final String currentAssignmentId = currentAssignment.getId();
      if (projectMembers != null) {
        for (IPROJECT_Member projectMember : projectMembers) {
          if (currentAssignmentId.equals(projectMember.getAssignmentId())) {
            return true;
          }
        }
      }
      if (itemMembers != null) {
        for (IPROJECT_Member projectMember : itemMembers) {
          if (currentAssignmentId.equals(projectMember.getAssignmentId())) {
            return true;
          }
        }
      }
    }
    return isA;
  }

}
