/*
 * Decides whether the current user may act on a process-management object for a given access kind.
 * accessGranted lets holders of any listed admin role through first. It then loads the org-chart
 * hierarchy for the user's current assignment from the application cache, falling back to the
 * organization service and caching the result. It dispatches on the instance's type: security
 * definitions, groups and levels pass; process descriptions and execution stores are checked
 * through the cockpit security service with the current assignment id; allowCreate covers
 * descriptions not yet saved.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processgroup.IPROCESS_ProcessGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processlevel.IPROCESS_ProcessLevel;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition.IPROCESS_SecurityDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.security.security_permission.ISECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.OrgChartItem;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("process_SecurityService")
public class PROCESS_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_SecurityService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    @Autowired
    private ICockpitSecurityServiceBase cockpitSecurityService;

    @Autowired
    private AppCache appCache;

    /**
     * determine if security access for the given instance object and accessFor is granted
     * 
     * @param instance
     * @param accessFor
     * @param adminRolesList
     * @param accessDetails
     * @return
     */
    @Override
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
        // check if role is admin
        if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
            // Reached only when adminRolesList has entries and the user holds at least one of
            // them; an empty list never grants here and falls through to the object rules.
            return true;
        }

        // get permissions of current user
        List<ISECURITY_Permission> permissionList = Lists.newArrayList();
        // Starts as an empty map, so a user without an assignment, whose cache lookup is skipped,
        // does not enter the reload branch below.
        Map<Integer, OrgChartItem> hierarchyMap = Maps.newHashMap();

        // This id is the cache key, the identity given to every security-definition check, and the
        // value compared with owner and creator ids further down.
        String currentAssignmentId = userContext.getCurrentAssignmentId();
        if (StringUtils.isBlank(currentAssignmentId)) {
            String userName = userContext.getCurrentUserId();
            if (userContext.getCurrentUserObject() != null) {
                userName = userContext.getCurrentUserObject().getObjname();
            }
            LOGGER.debug("User {} does not have an assignment", userName);
        } else {

            // get orgChart from cache
            hierarchyMap = appCache.getOrgChartCache().getIfPresent(currentAssignmentId);
        }

        // Null here means the cache lookup returned nothing for the assignment, so the full
        // hierarchy is fetched and the permissions of each assignment and its employment position
        // are gathered.
        if (hierarchyMap == null) {
            hierarchyMap = organization_PublicService.getHierarchyMap();
            for (Map.Entry<Integer, OrgChartItem> hierarchyEntry : hierarchyMap.entrySet()) {
                if (hierarchyEntry.getValue() != null && hierarchyEntry.getValue().getAssignments() != null) {
                    for (IORGANIZATION_Assignment assignment : hierarchyEntry.getValue().getAssignments()) {
                        permissionList.addAll(assignment.getGrantedPermissions());
                        permissionList.addAll(assignment.getEmploymentPosition().getGrantedPermissions());
                    }
                }
            }

            // Stored under the assignment id so the next call for the same assignment takes the
            // cached map.
            appCache.getOrgChartCache().put(currentAssignmentId, hierarchyMap);
        }

        // if instance is object instance
        if (instance != null) {

            // if instance is a string
            if (instance instanceof String
                && StringUtils.equals(instance.toString(), "module_1_1-process-process_processdescription")) {

                // The literal type key stands for a new process description, so an unsaved
                // description is built for allowCreate's no-id rule; if that fails, the String
                // matches none of the type checks below and the method ends with false.
                IPROCESS_ProcessDescription processDescription = new PROCESS_ProcessDescription(false);

                if (allowCreate(processDescription, accessFor)) {
                    return true;
                }

            }

            // Security definitions, process groups and process levels are granted for every access
            // kind once the admin step is passed.
            if (instance instanceof IPROCESS_SecurityDefinition) {

                return true;
            }

            if (instance instanceof IPROCESS_ProcessGroup) {

                return true;
            }

            if (instance instanceof IPROCESS_ProcessLevel) {

                return true;
            }

            if (instance instanceof IPROCESS_ProcessDescription) {

                IPROCESS_ProcessDescription processDescription = (IPROCESS_ProcessDescription) instance;

                // The description's own security definition is checked for the current assignment
                // first; a description without an id can still pass through allowCreate.
                if (cockpitSecurityService.isAccessGrantedForSecurityDefiniton(processDescription.getProcessSecurityDefinition(),
                    processDescription, accessFor, currentAssignmentId)) {
                    return true;
                } else if (allowCreate(processDescription, accessFor)) {
                    return true;
                }

            } else if (instance instanceof IPROCEX_ExecutionStore) {

                IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) instance;

                // Only stores linked to a description get the description, owner and creator
                // checks; for example, a store whose owner id equals the current assignment id
                // passes even when the description's definition denies access.
                if (executionStore.getProcessDescriptionId() != null) {

                    boolean processDescriptionGranted = cockpitSecurityService
                        .isAccessGrantedForSecurityDefiniton(executionStore.getProcessDescription().getProcessSecurityDefinition(),
                            executionStore.getProcessDescription(), accessFor, currentAssignmentId);

                    if (processDescriptionGranted) {

                        return true;

                    } else if (StringUtils.equals(currentAssignmentId, executionStore.getProcessOwnerId())) {

                        return true;

                    } else if (StringUtils.equals(currentAssignmentId, executionStore.getObjcreationbyId())) {

                        return true;
                    }

                    // warn
                    if (executionStore.getProcessDescription() != null && !AccessFor.DELETE.equals(accessFor)) {
                        // Denials are logged for every access kind except DELETE, and only when
                        // the description object is present.
                        LOGGER.warn("{} Access to execution store {} (Process: {}) denied", accessFor, executionStore.getId(),
                            executionStore.getProcessDescription().getId());
                    }

                }

                // Checked for every execution store: the process engine's service login for the
                // current client domain, whose username is the fixed prefix plus the domain code,
                // is always granted.
                IUSER_Login login = userContext.getCurrentUserObject();
                ICLIENT_Domain currentClientDomain = userContext.getCurrentClientDomain();

                // for processes based on service user switch to service mode
                if (login != null && currentClientDomain != null && login.getUsername().equals("service.processengine." + currentClientDomain.getDomaincode())) {

                    return true;

                }

                return false;

            }

        }
        // Reached for null instances and for types not handled above.
        return false;
    }

    /**
     * Grants only when all three hold: the description has no id, the access kind is CREATE, EDIT
     * or EDITSECREL, and the user has either process-management feature role; any other access
     * kind or a saved description yields false.
     */
    private boolean allowCreate(IPROCESS_ProcessDescription processDescription, AccessFor accessFor) {
        if (!processDescription.isIdSet() &&
            (AccessFor.CREATE.equals(accessFor) || AccessFor.EDIT.equals(accessFor) || AccessFor.EDITSECREL.equals(accessFor)) &&
            userContext.hasAnyRole(new String[] {
                            "FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_USER",
                            "FEATUREPACKAGE::1_1::PROCESS_PROCESSMANAGEMENTCONTROLLINGSOFTWAREFEATURE@ROLE_USER" }))
        {

            return true;

        }

        return false;
    }

}
