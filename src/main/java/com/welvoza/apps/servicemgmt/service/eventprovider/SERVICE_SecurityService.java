/*
 * Spring component deciding whether the current user may access an object in the service module.
 * accessGranted checks in a fixed order: admin roles, a null instance, the restricted-user
 * verdict, the new-object verdict, then type rules. Priorities, severities and software features
 * are readable and findable by anyone passing those steps, and creatable only with the feature
 * management permission. Any other action on them falls back to the aggregation-node check, and
 * all other objects use that check alone.
 */
package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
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

/**
 * service module security
 */

@Component("service_SecurityService")
public class SERVICE_SecurityService implements ICockpitSecurityDefinitionBean {

	/* logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(SERVICE_SecurityService.class);
	
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private CockpitSecurityServiceBase cockpitSecurityServiceBase;

	@Override
	public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {

		
		// 0. admin roles are always granted
		if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
			return true;
		} /* endif - admin role check */
		
		boolean accessGranted = false;
		
		// A null instance is denied, since accessGranted stays false.
		if (instance != null) {
			/* get the current user's assignment */
            IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();

            /* Check for restricted user */
            Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);

            /* default settings for non restricted newly created objects (not persisted) */
            Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);

            // Both helpers have run before either is checked. A non-null restricted verdict wins
            // over the new-object one, and null from both means no verdict, so the type rules
            // decide.
            if(isRestricted != null) {
            	return isRestricted.booleanValue();
            }
            if(isGrantedForCreated != null) {
            	return isGrantedForCreated.booleanValue();
            }
			
			// 1. is priority / severity / feature
	        if (instance instanceof ISERVICE_Priority || instance instanceof ISERVICE_Severity || instance instanceof ISERVICE_SoftwareFeature) {
	        		
	            // Example: READ on a severity by a non-admin with no earlier verdict returns true
	            // here. UPDATE matches no case and leaves false for the fallback below.
	            switch (accessFor) {
		            case CREATE:
		            	// CREATE needs this one permission string; without it access goes to the
		            	// aggregation check.
		            	if (userContext.hasAnyPermission(new String[] { "SERVICES::3_1::FEATUREMANAGEMENT" })) {
		        			accessGranted = true;
		        		}
		            	break;
		            	
		            case FIND:
		            case READ:
		            	accessGranted = true;
		            	break;
		            	
		            default:
		            	break;
				} /* endswitch */
	            
	            // 3. default handling: instances aggregation check for access for user check
	            if (! accessGranted && instance instanceof IBASE_Object) {
	                // The fallback runs for any action the rules above did not grant, using the
	                // current assignment's id.
	                accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance, currentAssignment.getId(), accessFor, accessDetails);
	            }
	            
	        } else {
	        	
	        	// 2. default handling: instances aggregation check for access for user check
	            if (instance instanceof IBASE_Object) {
	                // Objects that are not IBASE_Object get false.
	                accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance, currentAssignment.getId(), accessFor, accessDetails);
	            }
	        }  /* endif */
	        
		} /* endif */

        return accessGranted;
	}
}
