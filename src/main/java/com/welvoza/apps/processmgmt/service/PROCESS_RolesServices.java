/*
 * Answers whether an organization assignment holds any of a set of process roles, and finds the
 * assignments that hold given roles. For role checks, the current assignment's id comes from the
 * user context, its role ids are built by merging direct and employment-position roles, and they
 * are cached and then compared against the requested roles. The string, object and reference
 * lookups all resolve to role objects and end in getAssignmentsForRoles, which runs a single named
 * query. The role-id cache is shared by all calls and is emptied when a
 * ProcessFormsClearCacheEvent arrives.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.applicationevents.ProcessFormsClearCacheEvent;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsActivity;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsSource;
import io.promind.adapter.facade.utils.ObjectAccessUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component("process_RolesServices")
public class PROCESS_RolesServices implements IPROCESS_RolesServices, Serializable, ApplicationListener<ApplicationEvent>
{
  private static final long serialVersionUID = 1L;
  
  private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_RolesServices.class);
  
  @Autowired
  private UserContextUtil userContext;
  
  @Autowired
  private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;
  
  @Autowired
  private PROCESS_RoleRepository pROCESS_RoleRepository;
  
  @Autowired
  private BeanUtils beanUtils;
  
  @Autowired
  private BASE_QueryService base_QueryService;

  /**
   * Maps an assignment id to that assignment's deduplicated process role ids. The field stays null
   * until getAssignmentProcessRoleCache first runs, so code reads it only through that getter.
   */
  private Cache<String, List<String>> assignmentProcessRoleCache;
  
  @Override
  public void onApplicationEvent(ApplicationEvent event)
  {
    // Every application event reaches this listener, but only this event type empties the cache,
    // and it clears the entries of all assignments at once.
    if (event instanceof ProcessFormsClearCacheEvent) {
      getAssignmentProcessRoleCache().invalidateAll();
    }
  }
  
  @Override
  public boolean hasCurrentAssignmentAnyRoleOf(List<? extends IPROCESS_Role> processRoleList) {
    // The one-argument form checks the logged-in user's current assignment and passes null as the
    // access details to the three-argument form.
    String currentCandidateAssignmentId = userContext.getCurrentAssignmentId();
    return hasCurrentAssignmentAnyRoleOf(currentCandidateAssignmentId, processRoleList, null);
  }
  
  @Override
  public boolean hasCurrentAssignmentAnyRoleOf(String currentAssignmentId, List<? extends IPROCESS_Role> processRoleList, CockpitObjectAccessDetails accessDetails)
  {
    // Role ids per assignment are cached for 10 minutes after writing, empty lists included. A
    // role granted or removed later is seen only after expiry or a ProcessFormsClearCacheEvent.
    // Guava caches reject null keys, so currentAssignmentId must not be null.
    List<String> assignmentProcessRoleList = getAssignmentProcessRoleCache().getIfPresent(currentAssignmentId);
    if (assignmentProcessRoleList == null) {
      assignmentProcessRoleList = Lists.newArrayList();
      // The assignment is loaded with the ACL check skipped. Its roles come both from direct
      // assignment and from the employment position, so the same id can arrive twice and is
      // deduplicated here.
      List<IPROCESS_Role> processRolesForAssignment = getProcessRolesForAssignment(oRGANIZATION_AssignmentRepository.getByIdSkipAclCheck(currentAssignmentId));
      for (IPROCESS_Role assignmentProcessRole : processRolesForAssignment) {
        String processRoleId = assignmentProcessRole.getId();
        if (!assignmentProcessRoleList.contains(processRoleId)) {
          assignmentProcessRoleList.add(processRoleId);
        }
      }
      getAssignmentProcessRoleCache().put(currentAssignmentId, assignmentProcessRoleList);
    }
    // An assignment with no roles gives false for any request, and so does an empty requested
    // list.
    if (assignmentProcessRoleList != null && !assignmentProcessRoleList.isEmpty()) {
      // Returns true on the first requested role the assignment holds. The access detail records
      // the assignment's full role id list.
      for (IPROCESS_Role processRoleListElement : processRoleList) {
        // Roles are matched by id alone. For example, with assignment roles [A, B] and requested
        // [C, B], C is skipped, B matches and the method returns true.
        if (assignmentProcessRoleList.contains(processRoleListElement.getId())) {
          ObjectAccessUtils.addDetail(accessDetails, CockpitObjectAccessDetailsSource.SECURITYBEAN, "process_RolesServices", CockpitObjectAccessDetailsActivity.HASROLE, null, null, true, "Current role has role "+assignmentProcessRoleList);
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  public List<IPROCESS_Role> getProcessRolesForAssignmentList(List<IORGANIZATION_Assignment> assignmentList) {
    // Roles from all assignments are concatenated without deduplication, so two assignments that
    // both hold role A give A twice. A null or empty input gives an empty list.
    List<IPROCESS_Role> process_RoleList = Lists.newArrayList();
    if (assignmentList != null && !assignmentList.isEmpty()) {
      for (IORGANIZATION_Assignment assignment : assignmentList) {
        process_RoleList.addAll(getProcessRolesForAssignment(assignment));
      }
    }
    return process_RoleList;
  }
  
  @Override
  public List<IPROCESS_Role> getProcessRolesForAssignment(IORGANIZATION_Assignment assignment) {
    // Direct roles come first, then the employment position's roles. Duplicates are kept, and a
    // null assignment gives an empty list.
    List<IPROCESS_Role> processRoleList = Lists.newArrayList();
    if (assignment != null) {
      if (assignment.getProcessRoles() != null && !assignment.getProcessRoles().isEmpty()) {
        processRoleList.addAll(assignment.getProcessRoles());
      }
      if (assignment.getEmploymentPosition() != null && assignment.getEmploymentPosition().getProcessRolesList() != null && !assignment.getEmploymentPosition().getProcessRolesList().isEmpty()) {
        processRoleList.addAll(assignment.getEmploymentPosition().getProcessRolesList());
      }
    }
    return processRoleList;
  }
  
  @Override
  public List<IPROCESS_Role> getAssignableProcessRoles() {
    List<IPROCESS_Role> assignableRolesList = Lists.newArrayList();
    // Every role the repository's find() returns is included, with no filtering in this method.
    List<PROCESS_Role> allProcessRoles = pROCESS_RoleRepository.find();
    for (final PROCESS_Role process_Role : allProcessRoles) {
      assignableRolesList.add(process_Role); 
    }
    return assignableRolesList;
  }
  
  @Override
  public List<IPROCESS_Role> resolveProcessRolesFromString(String processRolesString) {
    List<IPROCESS_Role> process_RolesList = Lists.newArrayList();
    // All roles are loaded on each call and tested one by one against the input string.
    List<PROCESS_Role> allProcessRoles = pROCESS_RoleRepository.find();
    for (final PROCESS_Role process_Role : allProcessRoles) {
      // A role matches when its external key equals the whole input string exactly and
      // case-sensitively. Failing that, it matches when its identifier appears in the string as a
      // separate token.
      if (StringUtils.equals(processRolesString, process_Role.getObjexternalkey())) {
        process_RolesList.add(process_Role);
      } else {
        String process_RoleIdentifier = beanUtils.getObjectIdentifier(process_Role);
        if (containsIdentifier(processRolesString, process_RoleIdentifier)) {
          process_RolesList.add(process_Role);
        }
      }
    }
    return process_RolesList;
  }
  
  private static boolean containsIdentifier(String text, String identifier) {
    if (text == null || identifier == null) {
      return false;
    }
    // The identifier is quoted, so it is taken literally, and it is matched case-insensitively.
    // The characters on either side must not be a letter, digit, underscore or hyphen. For
    // example, "sales" is found in "hr, Sales" but not in "presales" or "sales-lead". The pattern
    // is compiled anew on each call.
    return Pattern.compile("(?<![\\p{L}\\p{N}_-])" + Pattern.quote(identifier) + "(?![\\p{L}\\p{N}_-])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find();
  }
  
  @Override
  public List<IORGANIZATION_Assignment> getAssignmentsFromString(String assignmentsString) {
    // The input string is first resolved to roles, and the assignments holding those roles are
    // then queried.
    List<IPROCESS_Role> process_RolesList = resolveProcessRolesFromString(assignmentsString);
    return getAssignmentsForRoles(process_RolesList);
  }
  
  @Override
  public List<IORGANIZATION_Assignment> getAssignmentsForRole(IBASE_Object processRole) {
    List<IPROCESS_Role> process_RolesList = Lists.newArrayList();
    // A null argument or an object that is not a process role leaves the list empty, so the result
    // is an empty list and no query runs.
    if (processRole != null && processRole instanceof IPROCESS_Role) {
      process_RolesList.add((IPROCESS_Role) processRole);
    }
    return getAssignmentsForRoles(process_RolesList);
  }

  @Override
  public List<IORGANIZATION_Assignment> getAssignmentsFrom(List<?> candidateProcessRolesOrRefs) {
    List<IPROCESS_Role> processRoleList = Lists.newArrayList();
    if (candidateProcessRolesOrRefs != null) {
      for (Object role : candidateProcessRolesOrRefs) {
        String cockpitId = null;
        ObjectRef processRoleRef = null;
        // The adapter-side IBASEObject type is checked first and yields its cockpit id. A given
        // ObjectRef is used as it is, and a server-side IBASE_Object yields its id. Elements of
        // any other type are skipped.
        if (role instanceof IBASEObject) {
          cockpitId = ((IBASEObject) role).getCockpitId();
          processRoleRef = new ObjectRef(cockpitId);
        } else if (role instanceof ObjectRef) {
          processRoleRef = (ObjectRef) role;
        } else if (role instanceof IBASE_Object) {
          cockpitId = ((IBASE_Object) role).getId();
          processRoleRef = new ObjectRef(cockpitId);
        }
        if (processRoleRef != null) {
          // Each reference is loaded with the ACL check skipped. References that resolve to
          // nothing are dropped, and roles already in the list are not added again.
          IPROCESS_Role processRole = pROCESS_RoleRepository.getByIdSkipAclCheck(processRoleRef);
          if (processRole != null && !processRoleList.contains(processRole)) {
            processRoleList.add(processRole);
          }
        }
      }
    }
    return getAssignmentsForRoles(processRoleList);
  }
  
  @Override
  public List<IORGANIZATION_Assignment> getAssignmentsForRoles(List<IPROCESS_Role> processRoleList) {
    List<IORGANIZATION_Assignment> assignmentList = Lists.newArrayList();
    if (processRoleList != null && !processRoleList.isEmpty()) {
      List<String> processRoleIds = Lists.newArrayList();
      for (IPROCESS_Role process_Role : processRoleList) {
        // Roles with a blank id are left out. If none remain, the query does not run and an empty
        // list is returned.
        if (StringUtils.isNotBlank(process_Role.getId())) {
          processRoleIds.add(process_Role.getId());
        }
      }
      if (processRoleIds != null && !processRoleIds.isEmpty()) {
        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("process_RolesList", processRoleIds);
        // All role ids go into a single run of the named query under the parameter name
        // process_RolesList.
        assignmentList = base_QueryService.runNamedQuery("organization_assignment.membersForProcessRole", queryParams, 0, AccessFor.FIND_INTERNAL);
      }
    }
    return assignmentList;
  }
  
  @Override
  public void assignRoleToAssignment(IORGANIZATION_Assignment assignment, IPROCESS_Role process_Role) {
    // A null assignment or a null role makes the call do nothing.
    if (assignment == null || process_Role == null) {
      return;
    }
    boolean roleAlreadyAdded = false;
    // Duplicates are detected by id. The assignment's getProcessRoles() must not be null here,
    // because the loop reads it without a check.
    for (IPROCESS_Role assignmentRole : assignment.getProcessRoles()) {
      if (StringUtils.equals(assignmentRole.getId(), process_Role.getId())) {
        roleAlreadyAdded = true;
        LOGGER.info("Skip adding process role {} to {} as already present", process_Role.getObjname(), assignment.getObjname());
        break;
      }
    }
    if (!roleAlreadyAdded) {
      assignment.addProcessRoles(process_Role);
      LOGGER.info("Added process role {} ({}) to {}", process_Role.getObjname(), process_Role.getId(), assignment.getObjname());
      // The assignment is saved only when a role was added. The cast requires the concrete
      // ORGANIZATION_Assignment type and throws ClassCastException for any other implementation.
      oRGANIZATION_AssignmentRepository.save((ORGANIZATION_Assignment) assignment);
    }
  }
  
  /**
   * Built lazily on first use. Entries expire 10 minutes after they are written.
   */
  public Cache<String, List<String>> getAssignmentProcessRoleCache() {
    // The first call creates the cache, and later calls return that same instance.
    if (assignmentProcessRoleCache == null) {
      assignmentProcessRoleCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();
    }
    return assignmentProcessRoleCache;
  }
  
}
