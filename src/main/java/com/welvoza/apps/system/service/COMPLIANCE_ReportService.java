/*
 * Builds two compliance reports as CockpitResult objects: one entry per user, and one entry per
 * permission. Each public method stamps the creation time and hands the empty report to a private
 * builder, which loads all records of one kind with internal access and adds a CockpitHistoryEntry
 * for each. For users, the referenced assignments, positions, organizations, business units and
 * multi-level resolved objects are each added to the report once, deduplicated through the
 * report's data id list. Each user entry lists the ids of these objects in custom fields. For
 * permissions, each entry lists references to the process roles that grant it.
 */
package com.welvoza.apps.system.service;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken.USER_DeviceToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARD_Dashboard;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.security.security_permission.ISECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_role.IUSER_Role;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.security.security_permission.SECURITY_PermissionRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken.USER_ApiTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_devicetoken.USER_DeviceTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.utils.DateUtils;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Extends the multi-level resolving base class to use its inherited getResolvedObjects for the
 * process role, license, permission and dashboard lookups.
 */
@Service("compliance_ReportService")
public class COMPLIANCE_ReportService extends CockpitMultiLevelResolving {

  private static final long serialVersionUID = 1L;

  @Autowired
  private USER_LoginRepository                uSER_LoginRepository;
  @Autowired
  private USER_ApiTokenRepository             uSER_ApiTokenRepository;
  @Autowired
  private USER_DeviceTokenRepository          uSER_DeviceTokenRepository;
  @Autowired
  private SECURITY_PermissionRepository       sECURITY_PermissionRepository;
  @Autowired
  private PROCESS_RoleRepository              pROCESS_RoleRepository;
  @Autowired
  private ORGANIZATION_PublicService          organization_PublicService;

  /**
   * Entries for objects referenced by a user are added before that user's own entry, because
   * assignments are processed before the user entry is added.
   */
  public CockpitResult<CockpitRestDefault> getUserReport() {
    CockpitResult<CockpitRestDefault> report = new CockpitResult<>();
    report.setObjcreation(DateUtils.now());
    addUsers(report);
    return report;
  }

  /**
   * Holds one entry per permission, in the order the permission repository returns them.
   */
  public CockpitResult<CockpitRestDefault> getPermissionsReport() {
    CockpitResult<CockpitRestDefault> report = new CockpitResult<>();
    report.setObjcreation(DateUtils.now());

    addPermissions(report);

    return report;
  }

  private void addPermissions(CockpitResult<CockpitRestDefault> report) {

    // Roles are loaded once, outside the loop, and every permission is checked against this same
    // list, so the work grows with roles times permissions.
    List<PROCESS_Role> allProcessRoles = this.pROCESS_RoleRepository.find(AccessFor.FIND_INTERNAL);
    List<SECURITY_Permission> allPermissions = this.sECURITY_PermissionRepository.find(AccessFor.FIND_INTERNAL);
    for (SECURITY_Permission permission : allPermissions) {
      CockpitRestDefault permissionEntry = new CockpitHistoryEntry();
      // The entry id is the permission's external key, while cockpitId keeps its internal id.
      permissionEntry.setId(permission.getObjexternalkey());
      permissionEntry.setCockpitId(permission.getId());
      permissionEntry.setTitle(permission.getObjname());
      permissionEntry.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(permission));

      // The id list stops a role from being referenced twice for one permission if the role list
      // holds the same id more than once.
      List<String> permissionHolderRolesObjIds = Lists.newArrayList();
      List<ObjectRef> permissionHolderRoles = Lists.newArrayList();
      for (PROCESS_Role role : allProcessRoles) {
        if (role.containsGrantedPermissions(permission) && !permissionHolderRolesObjIds.contains(role.getId())) {
          permissionHolderRoles.add(ObjectRefUtils.getRefFromObject(role));
          permissionHolderRolesObjIds.add(role.getId());
        }
      }

      // A permission that no role grants still gets the field, as an empty list.
      permissionEntry.addCustomFieldValueDirect("availableForRoles", permissionHolderRoles);
      report.addData(permissionEntry);
    }
  }

  private void addUsers(CockpitResult<CockpitRestDefault> report) {

    List<USER_Login> allUsers = this.uSER_LoginRepository.find(AccessFor.FIND_INTERNAL);
    for (USER_Login user : allUsers) {
      CockpitRestDefault userEntry = new CockpitHistoryEntry();
      // Users are identified in the report by username; the internal id goes to cockpitId.
      userEntry.setId(user.getUsername());
      userEntry.setCockpitId(user.getId());
      userEntry.setTitle(user.getDisplayName());
      userEntry.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(user));
      userEntry.addCustomField("enabled", user.getEnabled());
      userEntry.addCustomField("apiAccessOnly", user.getApiAccessOnly());
      userEntry.addCustomField("emailaddress", user.getEmailaddress());

      // Both calls add custom fields to userEntry, so they must run before the entry is added to
      // the report.
      processAssignments(report, userEntry, user);
      processSecurityTokens(userEntry, user);
      report.addData(userEntry);
    }
  }

  /**
   * Writes counts of still-valid API tokens and device tokens as custom fields. For example, three
   * API tokens, one of which has a validuntil before now, give apiTokens = 2.
   */
  private void processSecurityTokens(CockpitRestDefault refEntry, USER_Login user) {
    // Only the owning user is set on the example, which is then used as the search example for the
    // repository lookup.
    USER_ApiToken example = new USER_ApiToken(false);
    example.setForUser(user);
    int enabledTokens = 0;
    int disabledTokens = 0;

    // tokens past their validity date count as disabled
    List<USER_ApiToken> tokensForUser = this.uSER_ApiTokenRepository.find(example, AccessFor.FIND_INTERNAL);
    for (USER_ApiToken tokenForUser : tokensForUser) {
      // A token counts as enabled unless the current time is after its validuntil.
      if(DateUtils.isAfterDate(DateUtils.now(), tokenForUser.getValiduntil())) {
        disabledTokens++;
      } else {
        enabledTokens++;
      }
    }
    
    refEntry.addCustomField("apiTokens", enabledTokens);
    // The counters are reset so that the device tokens are counted from zero.
    enabledTokens = 0;
    disabledTokens = 0;
    
    USER_DeviceToken searchForPrevious = new USER_DeviceToken(false);
    searchForPrevious.setForUser(user);

    List<USER_DeviceToken> deviceTokens = uSER_DeviceTokenRepository.find(searchForPrevious, AccessFor.FIND_INTERNAL);
    for (USER_DeviceToken deviceToken : deviceTokens) {
      if(DateUtils.isAfterDate(DateUtils.now(), deviceToken.getValiduntil())) {
        disabledTokens++;
      } else {
        enabledTokens++;
      }
    }

    // Only the enabled device token count is written to the entry.
    refEntry.addCustomField("deviceTokens", enabledTokens);

    
  }

  /**
   * For each assignment, adds the assignment, its position, organization and business unit, then
   * objects resolved over several levels. An assignment without employment position has no
   * organization or business unit.
   */
  private void processAssignments(CockpitResult<CockpitRestDefault> report, CockpitRestDefault refEntry, USER_Login user) {
    List<IORGANIZATION_Assignment> assignments = this.organization_PublicService.getAssginmentsForUser(user);
    for (IORGANIZATION_Assignment assignmentForUser : assignments) {
      // addEntry ignores null objects, so an assignment without a position simply adds nothing for
      // that group.
      addEntry(report, refEntry, assignmentForUser, "assignments");
      addEntry(report, refEntry, assignmentForUser.getInPosition(), "position");
      if (assignmentForUser.getEmploymentPosition() != null) {
        addEntry(report, refEntry, assignmentForUser.getEmploymentPosition().getInOrganizaiton(), "organization");
        addEntry(report, refEntry, assignmentForUser.getEmploymentPosition().getInBusinessUnit(), "businessunit");
      }      
      // Ids gather across all of the user's assignments in the same custom field per group, with
      // no duplicates, so two assignments that resolve the same role list it once.
      processMultiLevel("processroles", report, refEntry, IPROCESS_Role.class, assignmentForUser);
      processMultiLevel("licenses", report, refEntry, IUSER_Role.class, assignmentForUser);
      processMultiLevel("permissions", report, refEntry, ISECURITY_Permission.class, assignmentForUser);
      processMultiLevel("dashboards", report, refEntry, IDASHBOARD_Dashboard.class, assignmentForUser);
    }
  }

  /**
   * Looks up objects of the given type that can be reached from the assignment and adds each one
   * under groupIdentifier. A null result from the lookup adds nothing.
   */
  private List<String> processMultiLevel(String groupIdentifier, CockpitResult<CockpitRestDefault> report, CockpitRestDefault refEntry, Class<?> clazz, IORGANIZATION_Assignment assignmentForUser) {
    List<IBASE_Object> resolvedObjects = getResolvedObjects(clazz, assignmentForUser);
    List<String> entries = Lists.newArrayList();
    if (resolvedObjects != null) {
      for (IBASE_Object instance : resolvedObjects) {
        addEntry(report, refEntry, instance, groupIdentifier);
      }
    }
    return entries;
  }

  /**
   * Adds the object to the report at most once, keyed by its entry id, and appends that id to
   * refEntry's list for the group. For example, two users in organization org1: the first call
   * adds the org1 entry and its data id, and the second only appends org1 to the second user's
   * organization field.
   */
  private void addEntry(CockpitResult<CockpitRestDefault> report, CockpitRestDefault refEntry, IBASE_Object instance, String groupIdentifier) {
    CockpitHistoryEntry instanceEntry = new CockpitHistoryEntry();
    if (instance != null) {
      // An existing list under the group is reused, so repeated calls for one user accumulate ids.
      // Any other value is replaced by a fresh list.
      Object currentCfValue = refEntry.getCustomFieldValue(groupIdentifier);
      List<String> currentCfValueList = Lists.newArrayList();
      if (currentCfValue != null && currentCfValue instanceof List) {
        currentCfValueList = (List<String>) currentCfValue;
      }
      // Every instance passed here must implement IBASE_ObjectML, or this cast throws
      // ClassCastException.
      IBASE_ObjectML mlInstance = (IBASE_ObjectML) instance;
      String instanceEntryIdentifier = instance.getId();
      instanceEntry.setId(instanceEntryIdentifier);
      instanceEntry.setTitle(mlInstance.getSubjectMLString());
      if (instance instanceof IBASE_ObjectMLWithImage) {
        IBASE_ObjectMLWithImage mlInstanceWithImage = (IBASE_ObjectMLWithImage) instance;
        if (mlInstanceWithImage.getPrimaryImage() != null) {
          instanceEntry.setPrimaryImageRef(ObjectRefUtils.newRef(mlInstanceWithImage.getPrimaryImage()));
        }
      }
      // A license gets a composite id of app identifier and position item identifier, so app crm
      // with position admin gives crm@admin. This id, not the object id, is used for deduplication
      // and in the group list. Both roleApp and rolePosition must be set.
      if (instance instanceof IUSER_Role) {
        IUSER_Role roleInstance = (IUSER_Role) instance;
        instanceEntryIdentifier = roleInstance.getRoleApp().getAppidentifier() + "@" + roleInstance.getRolePosition().getItemIdentifier();
        instanceEntry.setId(instanceEntryIdentifier);
        instanceEntry.setTitle(roleInstance.getRoleApp().getSubjectMLString());
        instanceEntry.setTitleDetail(roleInstance.getRolePosition().getSubjectMLString());
      }
      // Organizations are titled by their organization name in place of the multilingual subject.
      if (instance instanceof ICRM_Organization) {
        ICRM_Organization org = (ICRM_Organization) instance;
        instanceEntry.setTitle(org.getOrganizationname());
      }
      if (instance instanceof IDASHBOARD_Dashboard) {
        IDASHBOARD_Dashboard dashboard = (IDASHBOARD_Dashboard) instance;
        // The dashboard type is stored by enum name, and only when it is set.
        if (dashboard.getDtype() != null) instanceEntry.addCustomField("type", dashboard.getDtype().name());
        instanceEntry.addCustomField("forEntities", dashboard.getDforEntities());
        instanceEntry.addCustomField("forContexts", dashboard.getDforContexts());
        instanceEntry.addCustomField("forEntities", dashboard.getDforEntities());
        instanceEntry.addCustomField("alwaysAvailableInternal", dashboard.getDisAlwaysAvailableInternal());
        instanceEntry.addCustomField("alwaysAvailableExternal", dashboard.getDisAlwaysAvailableExternal());
      }
      instanceEntry.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(instance));
      // The data id list can still be null before the first id is added, hence the null check.
      if (report.getDataIds() == null || !report.getDataIds().contains(instanceEntryIdentifier)) { // we add entry to report once, when more entries are found for a group we add only their id
        report.addData(instanceEntry);
        report.addDataId(instanceEntryIdentifier);
      }
      // Skips ids already listed for this group, so each id appears only once per user.
      if (!currentCfValueList.contains(instanceEntryIdentifier)) {
        currentCfValueList.add(instanceEntryIdentifier);
      }
      // The list is written back on every call, which is needed when it was created fresh rather
      // than taken from the entry.
      refEntry.addCustomField(groupIdentifier, currentCfValueList);
    }

  }
}
