/*
 * Decides whether the current user may access a risk object for a given access kind. After the
 * admin check, the restriction answer for the current assignment decides outright whenever it is
 * not null, and then the creator check can grant. Causes, cluster risks and risk items are granted
 * for FIND, READ and EDIT by type alone, while aggregation models need one of their teams or
 * process-role holders. Any IBASE_Object instance then goes through the new-instances check. If
 * nothing has granted yet, it goes through the check for membership in an aggregation node the
 * user can reach, and that outcome is written to the access details.
 */
package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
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
 * Spring registers this bean under the name "risk_SecurityService", the same name written into the
 * access detail below.
 */
@Component("risk_SecurityService")
public class RISK_SecurityService implements ICockpitSecurityDefinitionBean {

  private static final Logger LOGGER = LoggerFactory.getLogger(RISK_SecurityService.class);

  @Autowired
  private UserContextUtil userContext;

  @Autowired
  private CockpitSecurityServiceBase cockpitSecurityServiceBase;

  @Autowired
  private IPROCESS_RolesServices process_RolesServices;

  @Override
  public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList,
      CockpitObjectAccessDetails accessDetails) {

    // check if user has admin rights
    if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
      // Admin access returns here without writing an access detail.
      return true;
    }

    boolean accessGranted = false;

    // check if instance is not null
    if (instance != null) {

      IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();

      // A login without an assignment has no id; the restriction check below refuses it.
      String currentAssignmentId = currentAssignment != null ? currentAssignment.getId() : null;

      // Check if the current assignment has restrictions.
      Boolean isRestricted =
          this.cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);

      // Check if the current assignment is creator of the instance
      // which have empty roles.
      Boolean isGrantedForCreated = this.cockpitSecurityServiceBase
          .isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

      // A restriction answer (false for a login without an assignment) decides.
      if (isRestricted != null) {
        return isRestricted;
      }

      // Reached only when the restriction answer was null. A creator grant from the base service
      // then returns true before any type rule is applied.
      if (Boolean.TRUE.equals(isGrantedForCreated)) {
        return true;
      }

      if (instance instanceof IBASE_Object) {

        // Causes, cluster risks and risk items follow one rule: FIND, READ and EDIT are granted by
        // type alone, and any other access kind leaves accessGranted false for the later checks.
        if (instance instanceof IRISK_Cause) {

          switch (accessFor) {
            case FIND:
            case READ:
            case EDIT: {
              accessGranted = true;
            }
              ;
              break;
            default:
              break;
          }

        } else
          if (instance instanceof IRISK_ClusterRisk) {
            switch (accessFor) {
              case FIND:
              case READ:
              case EDIT: {

                accessGranted = true;

              }
                ;
              break;
              default:
                break;
            }

          } else
            if (instance instanceof IRISK_RiskItem) {
              switch (accessFor) {
                case FIND:
                case READ:
                case EDIT: {

                  accessGranted = true;

                }
                  ;
                  break;
                default:
                  break;
              }

            } else
              if (instance instanceof IRISK_AggregationModel) {
                IRISK_AggregationModel aggrModel = (IRISK_AggregationModel) instance;

                switch (accessFor) {
                  case FIND:
                  case READ:
                  case EDIT: {

                    // check if the user has access through one of the teams of the aggr-model

                    if (!aggrModel.getForTeams().isEmpty()) {
                      // Teams are tried first. The process-role holders are asked only when the
                      // model has no teams or the team check refused; for example, forTeams empty
                      // and holders [R] means only the role check runs.
                      accessGranted =
                          this.cockpitSecurityServiceBase.isAccessGrantedForTeam(aggrModel, currentAssignmentId,
                              false, accessDetails);
                    }

                    if (!accessGranted) {
                      if (!aggrModel.getForProcessRoleHolders().isEmpty()) {
                        accessGranted = this.process_RolesServices.hasCurrentAssignmentAnyRoleOf(currentAssignmentId,
                            aggrModel.getForProcessRoleHolders(), accessDetails);
                      }
                    }

                  }
                    ;
                    break;
                  default:
                    break;
                }

              }

        // This check runs whatever the type rules decided. It returns only on true, so it can turn
        // a refusal into a grant, and a false result falls through to the node check.
        if (instance instanceof IBASE_Object) {
          boolean isAccessGrantedForNew =
              this.cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object) instance);
          if (isAccessGrantedForNew) {
            return isAccessGrantedForNew;
          }
        }

        // check if risk instance is element of an aggr-model node the current user has access to
        if (!accessGranted) {
          // Fallback for every IBASE_Object not yet granted, including aggregation models refused
          // above. The outcome, grant or not, is recorded as an AGGRNODE detail with an empty
          // message.
          accessGranted = this.cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance,
              currentAssignmentId, accessFor, true, accessDetails);

          ObjectAccessUtils.addDetail(accessDetails, CockpitObjectAccessDetailsSource.SECURITYBEAN,
              "risk_SecurityService", CockpitObjectAccessDetailsActivity.AGGRNODE, adminRolesList, accessFor,
              accessGranted, "");

        }
      }
    }

    // A non-null instance that is not an IBASE_Object reaches here with false, as does a null
    // instance without admin rights.
    return accessGranted;
  }
}
