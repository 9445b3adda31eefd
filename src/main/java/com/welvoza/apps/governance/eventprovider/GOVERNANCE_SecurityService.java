/*
 * Decides whether the current user may access an instance for a given access kind by trying checks
 * in a fixed order: admin roles, then the restriction and creator checks for the current
 * assignment, then access through an aggregation node, then the full-access roles and teams of the
 * instance's audit type, and last a read grant for exposures. Admin access returns at once and is
 * recorded in the access details. A restricted assignment is refused before any grant is tried. A
 * null instance is refused unless the admin check already passed.
 */
package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditschedule.IGOVERNANCE_AuditSchedule;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.security.CockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsActivity;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsSource;
import io.promind.adapter.facade.utils.ObjectAccessUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring registers this bean under the name "governance_SecurityService", the same name written
 * into the access detail below.
 */
@Component("governance_SecurityService")
public class GOVERNANCE_SecurityService implements ICockpitSecurityDefinitionBean {

  private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SecurityService.class);

  @Autowired
  private UserContextUtil userContext;

  @Autowired
  private IPROCESS_RolesServices process_RolesServices;

  @Autowired
  private CockpitSecurityServiceBase cockpitSecurityServiceBase;


  @Override
  public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList,
      CockpitObjectAccessDetails accessDetails) {

    // check if user has admin rights
    if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
      // An empty adminRolesList skips the admin check entirely rather than matching everyone. This
      // class writes a detail only on this path.
      ObjectAccessUtils.addDetail(accessDetails, CockpitObjectAccessDetailsSource.SECURITYBEAN,
          "governance_SecurityService", CockpitObjectAccessDetailsActivity.HASADMINROLE, adminRolesList,
          accessFor, false, null);
      return true;
    }

    boolean accessGranted = false;

    // check if instance is not null
    if (instance != null) {

      IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();

      // Defaults values for the conditions related to the current assignment.
      Boolean isRestricted = true;
      // With no current assignment these defaults stand: isRestricted starts as true, so such a
      // call is refused at the restriction check, and currentAssignmentId stays an empty string.
      Boolean isGrantedForCreated = false;
      String currentAssignmentId = "";

      if (currentAssignment != null) {

        currentAssignmentId = currentAssignment.getId();

        // Check if the current assignment has restrictions.
        isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);

        // Check if the current assignment is creator of the instance which have empty roles.
        isGrantedForCreated =
            cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

      }

      // The restriction check comes before the creator check, so a restricted assignment is
      // refused even on an object it created.
      if (Boolean.TRUE.equals(isRestricted)) {
        return false;
      }

      if (Boolean.TRUE.equals(isGrantedForCreated)) {
        return true;
      }

      // Instances that are not IBASE_Object skip the aggregation-node check and go on with
      // accessGranted false.
      if (instance instanceof IBASE_Object) {
        accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance,
            currentAssignmentId, accessFor, accessDetails);
      }



      if (!accessGranted) {

        IGOVERNANCE_AuditType auditType = null;
        // Only audit plan definitions, audit schedules and audits supply an audit type. For every
        // other instance auditType stays null and the audit-type checks are skipped.
        if (instance instanceof IGOVERNANCE_AuditPlanDefinition) {
          IGOVERNANCE_AuditPlanDefinition auditPlanDefinition = (IGOVERNANCE_AuditPlanDefinition) instance;
          auditType = auditPlanDefinition.getAuditType();
        } else
          if (instance instanceof IGOVERNANCE_AuditSchedule) {
            IGOVERNANCE_AuditSchedule auditSchedule = (IGOVERNANCE_AuditSchedule) instance;
            auditType = auditSchedule.getAuditType();
          } else
            if (instance instanceof IGOVERNANCE_Audit) {
              IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) instance;
              auditType = audit.getAuditType();
            }

        if (auditType != null) {
          // Roles are tried before teams, and an empty list skips its call. For example, no
          // full-access roles and teams [T1] means only the team check runs.
          if (!auditType.getFullAccessForRoles().isEmpty()) {
            accessGranted = this.process_RolesServices.hasCurrentAssignmentAnyRoleOf(currentAssignmentId,
                auditType.getFullAccessForRoles(), accessDetails);
            if (accessGranted) {
              return true;
            }
          }

          if (!auditType.getFullAccessForTeams().isEmpty()) {
            accessGranted = this.cockpitSecurityServiceBase.isAccessGrantedForTeam((IBASE_Object) instance,
                auditType.getFullAccessForTeams(), null, currentAssignmentId, false, accessDetails);
            if (accessGranted) {
              return true;
            }
          }
        }

      }

      // Check for read-only access types

      if (!accessGranted) {

        // Only FIND and READ can still grant here. EDIT and any other access kind end with
        // accessGranted false.
        switch (accessFor) {

          case FIND:
          case READ: {

            // all users can read exposures
            if (instance instanceof IGOVERNANCE_Exposure || instance instanceof IGOVERNANCE_Exposure) {
              accessGranted = true;
            }
          }
            break;

          default:
            break;

        }
      }
    }

    return accessGranted;
  }

}
