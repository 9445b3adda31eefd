/*
 * Decides whether the current user may find, read or edit a content object, acting as a Spring
 * bean that implements the cockpit security definition contract. A holder of any listed admin role
 * passes at once. Otherwise, with a non-null instance, the shared security base is asked about
 * restricted users and newly created objects. Documents, images and folders get READ and EDIT
 * outright. FIND and other base objects fall back to a new-instance check and then an
 * aggregation-node lookup, whose result is recorded in the passed access details.
 */
package com.welvoza.apps.content.service;

import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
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

@Component("content_SecurityService")
public class CONTENT_SecurityService implements ICockpitSecurityDefinitionBean {
	private static final Logger LOGGER = LoggerFactory.getLogger(CONTENT_SecurityService.class);

	@Autowired
	private UserContextUtil userContext;
    
    @Autowired
	private CockpitSecurityServiceBase cockpitSecurityServiceBase;

	@Override
	public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
		// by admin role
		if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
			// Admin roles win before any instance check, so even a null instance is granted here;
			// an empty role list skips this step.
			return true;
		}

		// Stays false for a null instance or an object that is not a base object, so both are
		// denied.
		boolean accessGranted = false;

		// check security with instance
		if (instance != null) {
			// The assignment id read next is the key the aggregation-node lookup uses further
			// down.
			final IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
			final String currentAssignmentId = currentAssignment.getId();
			
			Boolean isRestricted=cockpitSecurityServiceBase.isRestrictedUser(currentAssignment,accessFor);
		    Boolean isGrantedForCreated=cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance,currentAssignment,accessFor);
			// Either helper returning any non-null answer ends the check with access granted.
			if(isRestricted!=null || isGrantedForCreated!=null){
				return true;
			}
			if (instance instanceof IBASE_Object) {
				// content objects: READ/EDIT granted, FIND falls through to the aggregation node check
				if (instance instanceof ICONTENT_Document) {
					// Access kinds other than FIND, READ or EDIT also leave the flag false and
					// take the same aggregation-node path.
					switch (accessFor) {
						case FIND:
							accessGranted = false;
							break;
                        case READ:
						case EDIT:
							accessGranted = true;
							break;
						default:
							break;
					}
				} 
				else if (instance instanceof ICONTENT_Image) {
					switch (accessFor) {
						case FIND:
							accessGranted = false;
							break;
                        case READ:
						case EDIT:
						    accessGranted = true;
						    break;
						default:
							break;
					}			
				} 
				else if (instance instanceof ICONTENT_Folder) {
					switch (accessFor) {
						case FIND:
							accessGranted = false;
							break;
                        case READ:
						case EDIT:
						    accessGranted = true;
						    break;
						default:
							break;
					}
				} 					
				if (instance instanceof IBASE_Object) {
					boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object) instance);
					// A positive new-instance answer returns before the aggregation-node lookup,
					// so no access detail is added.
					if (isAccessGrantedForNew) {
						return isAccessGrantedForNew;
					}
				}
				if (!accessGranted) {
					// by aggregationnode / inheritance
					accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object) instance, currentAssignmentId, accessFor, true, accessDetails);
					// Details are recorded only when the aggregation-node lookup ran; earlier
					// exits add none.
					ObjectAccessUtils.addDetail(accessDetails, CockpitObjectAccessDetailsSource.SECURITYBEAN, "risk_SecurityService",
							CockpitObjectAccessDetailsActivity.AGGRNODE, adminRolesList, accessFor, accessGranted, "");
				}
			}
		}

		// True only from content READ or EDIT or from the aggregation node; false otherwise.
		return accessGranted;
	}
	
}
