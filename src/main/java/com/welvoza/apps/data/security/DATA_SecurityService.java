/*
 * Decides whether the current user may access a given object, for the requested kind of access, by
 * trying a fixed chain of rules in order and stopping at the first that decides. Holders of any
 * listed admin role pass at once. Otherwise a user with no current assignment is refused, and the
 * restricted-user and new-object rules from the shared security base can decide either way. Data
 * objects are then granted by security definition, by assignee or by candidate team. List entries
 * instead take the verdict of the object their inheritance link names, and anything not granted is
 * refused.
 */
package com.welvoza.apps.data.security;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_object.IDATA_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("data_SecurityService")
public class DATA_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(DATA_SecurityService.class);

    @Autowired
    private UserContextUtil                   userContext;
    @Autowired
    private ClassManager classManager;
    @Autowired
    private CockpitSecurityService            cockpitSecurityService;
    /**
     * Supplies every rule verdict except the admin-role test and the inherited-entry check.
     */
    @Autowired
    private ICockpitSecurityServiceBase       cockpitSecurityServiceBase;
    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    @Override
    public boolean accessGranted(final Object instance,
                                 final AccessFor accessFor,
                                 final List<String> adminRolesList,
                                 final CockpitObjectAccessDetails accessDetails) {

        // The admin bypass needs a non-empty role list, so an empty list never grants access by
        // itself and the later rules still run.
        if (adminRolesList.isEmpty() == false && userContext.hasAnyRole(adminRolesList)) {
            return true;
        }

        // A null instance skips every rule and ends at the final refusal.
        if(instance != null) {
            ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
            // Without a current assignment there is no id to match against assignees, teams or
            // definitions, so access is refused for every object type.
            if(currentAssignment == null) {
                return false;
            }
            String currentAssignmentId = currentAssignment.getId();
            Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
            Boolean isGrantedForCreated =
                    cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);


            // These two rules return a three-state answer where null means no opinion. A non-null
            // restricted verdict decides outright, true or false, before the new-object verdict is
            // even looked at.
            if (isRestricted != null) {
                return isRestricted.booleanValue();
            }
            if (isGrantedForCreated != null) {
                return isGrantedForCreated.booleanValue();
            }
            // Unlike the two rules above, this rule can only grant: a false result falls through
            // to the type-specific checks.
            if(instance instanceof IBASE_Object) {
                boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object)instance);
                if(isAccessGrantedForNew) {
                    return isAccessGrantedForNew;
                }
            }
            // For data objects three grants are tried in turn: security definition, then a direct
            // assignee match, then candidate teams. Any one that succeeds grants access.
            if (instance instanceof IDATA_Object) {
                IDATA_Object dataObject = ((IDATA_Object)instance);
                    // check security definition
                    if(cockpitSecurityServiceBase.isAccessGrantedForSecurityDefiniton(
                            dataObject.getSecurityDefinition(), dataObject, accessFor, currentAssignmentId
                    )) {
                        return true;
                    }

                    // check for assigned ...
                    if(StringUtils.equals(
                            dataObject.getAssignedToAssignmentId(),
                            currentAssignmentId
                    )) {
                        return true;
                    }

                    // check if assigned to team or organization or partition where current user is member and has rights
                    if((dataObject).getCandidateTeams() != null && !(dataObject).getCandidateTeams().isEmpty()) {
                        // Only reached with a non-empty candidate team list; the access details
                        // object is passed along to the team check.
                        boolean grantedAccess = cockpitSecurityServiceBase.isAccessGrantedForTeam(
                                dataObject, (dataObject).getCandidateTeams(), null, null, null,
                                currentAssignmentId, false, accessDetails
                        );
                        if(grantedAccess) {
                            return true;
                        }
                    }
            }
            else if (instance instanceof DATA_Entry) {
                // Entries carry no rules of their own and inherit from another data object;
                // DATA_Hooks fills the link with the owning object's id when it is missing.
                DATA_Entry entry = (DATA_Entry)instance;
                if(StringUtils.isNotBlank(entry.getSecinheritfrom())) {
                    IBASE_Object secInheritFromObj = classManager.getObjectById("module_1_1-data-data_object", entry.getSecinheritfrom(), true);
                    // The inherited verdict is returned as is, whether true or false. An entry
                    // with a blank link falls through and is refused.
                    return cockpitSecurityService.isAccessAllowed(secInheritFromObj, accessFor, true);
                }
            }
        }
        // Default is refusal: whatever no rule granted is denied.
        return false;
    }

}
