package com.welvoza.apps.charts.service;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chart.IVISUAL_Chart;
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

@Component("visual_SecurityService")
public class VISUAL_SecurityService implements ICockpitSecurityDefinitionBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(VISUAL_SecurityService.class);
	
	@Autowired
	private UserContextUtil userContext; 

	@Autowired
	private CockpitSecurityServiceBase cockpitSecurityServiceBase;
	
	@Override
	public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
		
		/**
		 * if one of the adminRoles do match any role of the current user, the access is granted
		 */
		if (!adminRolesList.isEmpty()) if (userContext.hasAnyRole(adminRolesList)) return true;

		boolean accessGranted = false;
		
		if (instance != null) {
			
			IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
			String currentAssignmentId = currentAssignment.getId();
			/**
			 * check if the user is a restricted user and if the object is a newly created one
			 */
			Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
			Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);
			
			/**
			 * if either check could decide directly, then lets jump out here
			 */
			if (isRestricted != null) return isRestricted;
			if (isGrantedForCreated != null) return isGrantedForCreated;
			
			/**
			 * if the instance is of type IBASE_Object, then we have standard value
			 * and can use standard security check methods
			 */
			if (instance instanceof IBASE_Object) {
				
				/**
				 * allow this assignment direct access to charts for READ and EDIT
				 */
				if (instance instanceof IVISUAL_Chart) {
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
				
				/**
				 * check if access is granted for new instances
				 */
				if (instance instanceof IBASE_Object) {
					boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances((IBASE_Object)instance);
					if (isAccessGrantedForNew) return isAccessGrantedForNew;
				}
				
				/**
				 * still no access granted, lets check if access can be granted based on hierarchy position
				 */
				if (accessGranted == false) {
					accessGranted = cockpitSecurityServiceBase.isAccessGrantedForAggrNode((IBASE_Object)instance, currentAssignmentId, accessFor, true, accessDetails);
					ObjectAccessUtils.addDetail(accessDetails, CockpitObjectAccessDetailsSource.SECURITYBEAN, "risk_SecurityService", CockpitObjectAccessDetailsActivity.AGGRNODE, adminRolesList, accessFor, accessGranted, "");
				}
			}
		}
		return accessGranted;
	}
}
