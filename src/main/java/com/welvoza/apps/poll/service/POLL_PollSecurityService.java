/*
 * Decides whether the current user may access a poll, a poll response or a poll response entry.
 * accessGranted first admits internal finds and admin roles, then consults the restricted-user and
 * new-object checks of the base service, then applies rules per instance type. After that it tries
 * audit-type full-access roles and teams, and finally asks the task security bean about the entry,
 * the response, the poll and the poll's linked tasks. If all of these fail, an active procex id in
 * the user context still grants access.
 */
package com.welvoza.apps.poll.service;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.security.CockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("poll_PollSecurityService")
public class POLL_PollSecurityService implements ICockpitSecurityDefinitionBean {

	@Autowired 
	private UserContextUtil							userContext;
	
	@Autowired @Qualifier("task_TaskSecurityService")
	private ICockpitSecurityDefinitionBean 			task_TaskSecurityBean;
	
	@Autowired 
	private IPROCESS_RolesServices 					process_RolesServices;
	
	@Autowired
	private CockpitSecurityServiceBase 				cockpitSecurityServiceBase;
	
	public POLL_PollSecurityService() {}

	@Override
	public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
		// Internal finds and admin roles are granted before the instance is looked at, so this
		// holds even for a null instance.
		if (AccessFor.FIND_INTERNAL.equals(accessFor) || userContext.hasAnyRole(adminRolesList)) {
			return true;
		}
		else {
			// Each check below that sets this flag returns at once when it becomes true, so it can
			// only be false by the time the method ends.
			boolean grantedAccess = false;
			if (instance != null) {
				IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
				Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(currentAssignment, accessFor);
				Boolean isGrantedForCreated = cockpitSecurityServiceBase.isAccessGrantedForNewObject(instance, currentAssignment, accessFor);
				
				// The type-specific rules below run only when both checks return null; any
				// non-null result, true or false, grants access here.
				if (isRestricted != null || isGrantedForCreated != null) {
					return true;
				}
				
				IPOLL_Poll poll = null;
				IPOLL_Response pollResponse = null;
				IPOLL_ResponseEntry pollResponseEntry = null;
				// Polls are read-only for non-admins: EDIT is refused, while other access modes go
				// on to the role and task checks.
				if (instance instanceof IPOLL_Poll) {
					poll = (IPOLL_Poll)instance;
					//code that allows only reading Poll
					if (accessFor.equals(AccessFor.EDIT))
						return false;
				}
				else if (instance instanceof IPOLL_Response) {
					pollResponse = (IPOLL_Response)instance;
					// The parent poll is kept so that the task delegation further down can also be
					// asked about it.
					poll = pollResponse.getForPoll();
					//code that allows only reading PollResponse
					if (accessFor.equals(AccessFor.EDIT))
						return false;
				}
				else if (instance instanceof IPOLL_ResponseEntry) {
					pollResponseEntry = (IPOLL_ResponseEntry)instance;
					// An entry linked to a response and poll is decided entirely in this block. A
					// COMPLETED response denies access, and an OPEN or INPROGRESS entry is
					// granted. Any other entry state is granted to its resolver, or else decided
					// by recursing on the parent response. For example, a completed entry resolved
					// by someone else, requested for EDIT, recurses to the response branch, which
					// refuses EDIT.
					if (pollResponseEntry.getForResponse() != null && pollResponseEntry.getForResponse().getForPoll() != null) {
						pollResponse = pollResponseEntry.getForResponse();
						
						if (STATE_statusgroup.COMPLETED.equals(pollResponse.getCurrentstategroup())) {
							return false;
						}
						if (!STATE_statusgroup.INPROGRESS.equals(pollResponseEntry.getCurrentstategroup()) &&
								 !STATE_statusgroup.OPEN.equals(pollResponseEntry.getCurrentstategroup())) {
							// StringUtils.equals is null-safe, so an entry without a resolver id
							// never matches here.
							if (currentAssignment != null && StringUtils.equals(pollResponseEntry.getResolvedById(), currentAssignment.getId())) {
								return true;
							}
							if (pollResponse != null)
								poll = pollResponse.getForPoll();
							
							return accessGranted(pollResponseEntry.getForResponse(), accessFor, adminRolesList, accessDetails);
						}
						
						return true;
					}
					else {
						// An entry without a response or poll link is refused for EDIT. Other
						// modes fall through with no response or poll set, so only the final
						// procex check can grant them.
						if (accessFor.equals(AccessFor.EDIT))
							return false;
					}
					
				}
				
				// Only the response branch leaves pollResponse set at this point, so audit-based
				// full access applies to responses only.
				if (pollResponse != null && currentAssignment != null && !grantedAccess) {
					// FULL ACCESS FOR ROLES
					if (pollResponse.getForAudit() != null && pollResponse.getForAudit().getAuditType() != null) {
				    	
			    		if (pollResponse.getForAudit().getAuditType() != null && !pollResponse.getForAudit().getAuditType().getFullAccessForRoles().isEmpty()) {
			    			grantedAccess = process_RolesServices.hasCurrentAssignmentAnyRoleOf(
			    					currentAssignment.getId(), pollResponse.getForAudit().getAuditType().getFullAccessForRoles(), accessDetails);
			    			if (grantedAccess) 
								return true;
			    		}
			    	}
					
					// The audit plan entry's type is checked for full-access roles first and then
					// for full-access teams, with the response itself as the object checked
					// against the teams.
					if (pollResponse.getForAuditPlanEntry() != null && pollResponse.getForAuditPlanEntry().getAuditType() != null) {
				    	
			    		if (!pollResponse.getForAuditPlanEntry().getAuditType().getFullAccessForRoles().isEmpty()) {
			    			grantedAccess = process_RolesServices.hasCurrentAssignmentAnyRoleOf(
			    					currentAssignment.getId(), pollResponse.getForAuditPlanEntry().getAuditType().getFullAccessForRoles(), accessDetails);
			    			if (grantedAccess) 
								return true;
			    		}
			    		if (!pollResponse.getForAuditPlanEntry().getAuditType().getFullAccessForTeams().isEmpty()) {
			    			grantedAccess = cockpitSecurityServiceBase.isAccessGrantedForTeam(pollResponse, pollResponse.getForAuditPlanEntry().getAuditType().getFullAccessForTeams(), null, currentAssignment.getId(), false, accessDetails);
			    			if (grantedAccess) 
								return true;
			    		}
			    	}
				}
				
				// Delegation order is the entry, then the response, the poll, the poll's single
				// procex task, and then each task in its task list; the first one that grants
				// access wins.
				if(poll != null && !grantedAccess && task_TaskSecurityBean != null) {
					
					if(pollResponseEntry != null) {
						grantedAccess = task_TaskSecurityBean.accessGranted(pollResponseEntry, accessFor, adminRolesList, accessDetails);
						if(grantedAccess)
							return grantedAccess;
					}
					
					if(pollResponse != null) {
						grantedAccess = task_TaskSecurityBean.accessGranted(pollResponse, accessFor, adminRolesList, accessDetails);
						if(grantedAccess)
							return grantedAccess;
					}
					
					grantedAccess = task_TaskSecurityBean.accessGranted(poll, accessFor, adminRolesList, accessDetails);
					if(grantedAccess)
						return grantedAccess;
					
					if(poll.getProcexmontask() != null) {
						grantedAccess = task_TaskSecurityBean.accessGranted(poll.getProcexmontask(), accessFor, adminRolesList, accessDetails);
						if(grantedAccess)
							return grantedAccess;
					}
					
					if(!grantedAccess) {
						// Null elements in the task list are skipped rather than passed to the
						// task security bean.
						for(ITASK_Task procexMonTask : poll.getProcexmontasks()) {
							if (procexMonTask != null) {
								grantedAccess = task_TaskSecurityBean.accessGranted(procexMonTask, accessFor, adminRolesList, accessDetails);
								if(grantedAccess)
									return grantedAccess;
							}
				    	}
					}
				}
			}
			
			// An active procex id in the extended user context grants access even after every
			// earlier check has failed.
			if (userContext.getUserContextUtilExt() != null && StringUtils.isNotBlank(userContext.getUserContextUtilExt().getActiveProcexId())) {
				return true;
			}
			else {
				return grantedAccess;
			}
		}
	}
}
