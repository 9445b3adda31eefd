/*
 * Decides whether the current user may access an object by trying a fixed sequence of checks and
 * returning the first conclusive answer. A non-empty admin role list that the user matches grants
 * access immediately. Otherwise, for a non-null instance, the current assignment is passed to the
 * shared security service: first for a restricted-user verdict, then a new-object verdict, then a
 * new-instance check, and finally an aggregate-node check.
 */
package com.welvoza.apps.roles.service;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.security.CockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("talent_SecurityService")
public class TALENT_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(TALENT_SecurityService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CockpitSecurityServiceBase cockpitSecurityServiceBase;

    @Override
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList,
                                 CockpitObjectAccessDetails accessDetails) {

        // Checking isEmpty first skips the role lookup when no admin roles are configured; a match
        // grants access even for a null instance.
        if(!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList))
            return true;

        boolean accessGranted = false;
        IORGANIZATION_Assignment currentAssignment;

        if (instance != null){

            currentAssignment = userContext.getCurrentAssignment();
            String currentAssignmentId = currentAssignment.getId();

            // Both verdicts are computed before either is examined; null means no verdict, so
            // control falls through, and a restricted verdict overrides the new-object one.
            Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
            Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

            if(isRestricted != null)
                return isRestricted.booleanValue();

            if(isGrantedForCreated != null)
                return isGrantedForCreated.booleanValue();

            if(instance instanceof IBASE_Object) {

                // NEW Instances
                if (instance instanceof IBASE_Object){
                    boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object) instance);
                    // Only a true result ends the method; false continues to the aggregate-node
                    // check.
                    if (isAccessGrantedForNew)
                        return isAccessGrantedForNew;
                }

                if(!accessGranted)
                {
                    // accessGranted is still false here, so this call alone decides the result.
                    accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance, currentAssignmentId, accessFor, true, accessDetails);
                }
            }
        }

      // Stays false for a null instance, or for one that is not an IBASE_Object and got no earlier
      // verdict.
      return accessGranted;
    }
}
