package com.welvoza.apps.organization.provider;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("organization_SecurityBean")
public class ORGANIZATION_SecurityBean implements ICockpitSecurityDefinitionBean { 

  @Autowired
  private UserContextUtil userContext;
  
	@Autowired
	private ORGANIZATION_PublicService organization_PublicService;

  /**
   * Writes are granted only by admin or org-chart roles. Reads depend on the instance type and the
   * user's restriction flag.
   */
  @Override
  public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
    
    // allow general admin access
    if(userContext.hasAnyRole(adminRolesList)) {
      return true;
    }

    boolean grantAccess = false;

    // Checked before the write denials below, so the manage-all role grants every access kind on
    // any instance type, the own-org-chart role on those of the user's own org chart.
    if (userContext.hasAnyRole(new String[] {"ORGANIZATION::1_1::MANAGEALLORGCHARTS"})) {
      return true;
    }
    if (userContext.hasAnyRole(new String[] {"ORGANIZATION::1_1::MANAGEOWNORGCHART"}) && isInOwnOrgChart(instance)) {
      return true;
    }

    // Any other access kind, such as a read, continues to the type checks.
    if(AccessFor.EDITSECREL.equals(accessFor)) {
      return false;
    }
    if(AccessFor.EDIT.equals(accessFor)) {
      return false;
    }
    if(AccessFor.CREATE.equals(accessFor)) {
      return false;
    }
    if(AccessFor.DELETE.equals(accessFor)) {
      return false;
    }

    // Business Unit View/Read. Full access if user is not restricted
    if (instance instanceof ORGANIZATION_BusinessUnit) {
      // Restricted users fall through to the final deny.
      if (!userContext.isRestrictedPermissions()) {
        return true;
      }
    }

    // Empl Assignments View/Read. Full access if the assignment has an employment position and user is not restricted
    else if (instance instanceof IORGANIZATION_Assignment) {
      IORGANIZATION_EmploymentPosition employmentPosition = ((IORGANIZATION_Assignment)instance).getEmploymentPosition();

      // An assignment without an employment position is denied even to unrestricted users.
      if (employmentPosition != null) {
        if (!userContext.isRestrictedPermissions()) {
           return true;
        }
      }

    }

    // Employment positions View/Read. Access if user has any of the required feature roles.
    else if (instance instanceof IORGANIZATION_EmploymentPosition) {

      List<String> requiredRolesList = Lists.newArrayList();
      requiredRolesList.add("FEATURE::1_1::CRM_CORPORATIONADMINISTRATION");
      requiredRolesList.add("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE");
      requiredRolesList.add("FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE");

      // Unlike the other instance types, this ignores the restriction flag.
      if (userContext.hasAnyRole(requiredRolesList, true)) {
        return true;
      }
    }

    // Still false here, so unmatched types and failed checks end in denial.
    return grantAccess;
  }

  /**
   * Whether the unit, employment position or assignment belongs to the org chart of the current
   * assignment's organisation; true for an instance that names no organisation.
   */
  private boolean isInOwnOrgChart(Object instance) {
    CRM_Organization organization = null;
    if (instance instanceof ORGANIZATION_BusinessUnit) {
      organization = ((ORGANIZATION_BusinessUnit) instance).getOrganization();
    } else if (instance instanceof IORGANIZATION_EmploymentPosition) {
      organization = ((IORGANIZATION_EmploymentPosition) instance).getInOrganizaiton();
    } else if (instance instanceof IORGANIZATION_Assignment && ((IORGANIZATION_Assignment) instance).getEmploymentPosition() != null) {
      organization = ((IORGANIZATION_Assignment) instance).getEmploymentPosition().getInOrganizaiton();
    }
    if (organization == null) {
      return true;
    }
    IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
    return currentAssignment != null && currentAssignment.getEmploymentPosition() != null && currentAssignment.getEmploymentPosition().getInOrganizaiton() != null
        && organization.getId().equals(currentAssignment.getEmploymentPosition().getInOrganizaiton().getId());
  }


}
