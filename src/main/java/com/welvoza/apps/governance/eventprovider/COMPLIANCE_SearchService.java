/*
 * Serves the cockpit query "permissionsReport". runQuery matches the query name, and
 * processSecurityPermissions fills one result group with every permission that passes the caller's
 * search filter, each tagged with the process roles that grant it. All process roles are loaded
 * once and used twice: they are converted into an additional "processRoles" result on
 * resultWithGroups, and they are scanned for each permission, so both views come from the same
 * role list. Any other query name produces no group and is handed to the default filter utility
 * instead.
 */
package com.welvoza.apps.governance.eventprovider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.security.security_permission.SECURITY_PermissionRepository;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers this service under the bean name "compliance_SearchResultProvider".
 */
@Service("compliance_SearchResultProvider")
public class COMPLIANCE_SearchService extends CockpitSearchServiceBase implements ICockpitResultsQueryProvider {

  private static final long serialVersionUID = 1L;

  /** The process role repository. */
  @Autowired
  private PROCESS_RoleRepository pROCESS_RoleRepository;

  /** The security permission repository. */
  @Autowired
  private SECURITY_PermissionRepository sECURITY_PermissionRepository;

  /** The cockpit rest default utils. */
  @Autowired
  private CockpitRestDefaultUtils cockpitRestDefaultUtils;

  /** The generic search service. */
  @Autowired
  private GenericSearchService genericSearchService;

  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * The query name match ignores case, so "PERMISSIONSREPORT" also selects the report. startIndex
   * and pageSize reach only the fallback path, so the report returns every filtered permission in
   * a single group.
   */
  @Override
  public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

    List<CockpitResultGroup> groupList = Lists.newArrayList();
    CockpitResultGroup group = new CockpitResultGroup();
    List<? extends IBASE_Object> instances = null;

    if (StringUtils.equalsIgnoreCase(queryName, "permissionsReport")) {
      this.processSecurityPermissions(search, resultWithGroups, group);
      groupList.add(group);
    }

    // The list is still empty only when no query name matched. The fallback then receives the
    // instances variable as declared above, together with the paging arguments.
    if (groupList.isEmpty()) {
      return cockpitRestDefaultUtils.runQueryFilter(instances, search, resultWithGroups, resultFormat,
          resultsLayout, startIndex, pageSize, false);
    }

    return groupList;
  }


  /**
   * Process security permissions.
   *
   * @param search the search
   * @param resultWithGroups the result with groups
   * @param group the group
   */
  private void processSecurityPermissions(CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultGroup group) {

    // fetching all process roles of the application
    List<PROCESS_Role> allProcessRoles = pROCESS_RoleRepository.find(AccessFor.FIND_INTERNAL);

    // adding all roles as additional info to the filter result
    CockpitResultGroup processRolesGroup = new CockpitResultGroup();

    // Each role is turned into a CockpitRestDefault by the base conversion, in the order the
    // repository returned the roles.
    for (PROCESS_Role processRole : allProcessRoles) {
      CockpitRestDefault processRoleEntry = new CockpitRestDefault();
      this.cockpitRestDefaultUtils.performBaseConversion(processRoleEntry, processRole, null);
      processRolesGroup.addData(processRoleEntry);
    }

    // The role group goes onto the result wrapper under the key "processRoles" and is not added to
    // the returned group list, so it travels beside the report rather than inside it.
    resultWithGroups.addAdditionalResult("processRoles", processRolesGroup);

    // fetching all permissions of the application
    List<SECURITY_Permission> allPermissions = sECURITY_PermissionRepository.find(AccessFor.FIND_INTERNAL);

    // Only permissions are filtered by the search. The role list above stays complete, so a role
    // appears in "processRoles" even if none of its permissions survive the filter.
    FilteredSearchResult filtered = this.genericSearchService.filter(search, allPermissions);

    // adding all selected permissions incl the information if they have
    // a role and which
    for (IBASE_Object result : filtered.getFilteredResults()) {

      // Filtered results are typed as IBASE_Object, and anything that is not a SECURITY_Permission
      // is skipped without an entry.
      if (result instanceof SECURITY_Permission) {

        SECURITY_Permission permission = (SECURITY_Permission) result;

        {

          CockpitRestDefault entry = new CockpitRestDefault();

          // The entry id carries the permission's external key, while cockpitId carries its
          // internal id.
          entry.setId(permission.getObjexternalkey());
          entry.setCockpitId(permission.getId());
          entry.setTitle(permission.getObjname());
          entry.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(permission));

          // The id list guards against duplicates. If allProcessRoles held role A, role B and A
          // again, all granting the permission, the refs come out as [A, B].
          List<String> permissionHolderRolesObjIds = Lists.newArrayList();
          List<ObjectRef> permissionHolderRoles = Lists.newArrayList();
          for (PROCESS_Role role : allProcessRoles) {
            if (role.containsGrantedPermissions(permission)) {
              if (!permissionHolderRolesObjIds.contains(role.getId())) {
                permissionHolderRoles.add(ObjectRefUtils.getRefFromObject(role));
                permissionHolderRolesObjIds.add(role.getId());
              }
            }
          }

          // A permission that no role grants still gets an entry, with an empty
          // "availableForRoles" list.
          entry.addCustomFieldValueDirect("availableForRoles", permissionHolderRoles);
          group.addData(entry);
        }

      }
    }

  }


  @Override
  public List<Class<?>> getAppliesToClasses() {
    return null;
  }

  @Override
  public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
      CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout, int sortOrder) {
    return false;
  }

}
