/*
 * Decides whether the current user may access a task-related object, or create one of a given
 * type, on behalf of the platform's security layer. accessGranted walks a fixed order of checks
 * and returns at the first grant: internal finds, admin roles, an active process execution,
 * per-type rules for type keys, checklist entries and tasks, the generic new-instance and creator
 * rules, and finally the security of the object a checklist entry inherits from. The task rules
 * combine task-type full-access roles, project access through a workpackage or delivery object,
 * the assignee, candidate assignments and candidate process roles. allowCreate limits creation of
 * new tasks to holders of the task or project management features.
 */
package com.welvoza.apps.taskmanagement.service;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask.ITASK_DynamicTask;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.task.task_taskbase.ITASKTaskBase;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("task_TaskSecurityService")
public class TASK_TaskSecurityService implements ICockpitSecurityDefinitionBean {

	@Autowired
	private UserContextUtil          userContext;
	
	@Autowired
	private CockpitSecurityService   cockpitSecurityService;
	
	@Autowired
	private ClassManager             classManager;
	
	@Autowired
	private IPROCESS_RolesServices    process_RolesServices;
	
	@Autowired
	private ICockpitSecurityServiceBase cockpitSecurityServiceBase;
	
	@Autowired
	private ORGANIZATION_PublicService organization_PublicService;

	@Override
	public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {
		
		// FIND_INTERNAL returns true at once, before any other check; for every other access kind,
		// a user holding any admin role is granted immediately.
		if(!AccessFor.FIND_INTERNAL.equals(accessFor))
        {
        	if(userContext.hasAnyRole(adminRolesList))
            	return true;
        }else
        	return true;
		
		// While the user context has an active process execution id, access is granted for any
		// instance.
		if(userContext.getUserContextUtilExt()!=null && StringUtils.isNotBlank(userContext.getUserContextUtilExt().getActiveProcexId()))
        {
			return true;
        }
		
		String secInheritFromId = null;
		boolean granted      = false;

		if (instance != null) {
			String currentUserAssignmentId = userContext.getCurrentAssignmentId();
			
			if (instance instanceof String) {
				// check if create is allowed
				if(StringUtils.equals(instance.toString(), "module_1_1-task-task_task")
					|| StringUtils.equals(instance.toString(), "module_1_1-task-task_checklistentry")
					) {
					 
					// A type key is checked by building an empty instance of that type and passing
					// it to allowCreate, so task and checklist-entry keys share the task rule.
					ITASK_Task taskInstance = new TASK_Task(false);
					if(allowCreate(taskInstance, accessFor))
					{
						return true;
					}
					
				} else if(StringUtils.equals(instance.toString(), "module_1_1-task-task_dynamictask")) {
					// check if create is allowed
					if(allowCreate(new TASK_DynamicTask(false), accessFor))
						return true;
					
				}
								
				
			}			
			else if(instance instanceof ITASK_ChecklistEntry)
			{
				// For checklist entries, a blank secinheritfrom grants read and edit. A non-blank
				// one is kept and resolved at the end of the method, after the creator checks.
				ITASK_ChecklistEntry checkListEntry = (ITASK_ChecklistEntry)instance;
				// check if create is allowed
				if(AccessFor.CREATE.equals(accessFor))
				{
					return true;
				}
				secInheritFromId = checkListEntry.getSecinheritfrom();
				if(StringUtils.isBlank(secInheritFromId) && (AccessFor.EDIT.equals(accessFor) || AccessFor.READ.equals(accessFor)))
				{
					return true;
				}
			}
			else if(instance instanceof ITASK_DynamicTask)
			{
				// dynamic tasks get no task specific grant
			}
			else if(instance instanceof ITASK_TaskBase)
			{
				// The else-if chain stops at the first match, so an instance matching the
				// dynamic-task interface never reaches these task rules.
				ITASK_TaskBase task = (ITASK_TaskBase)instance;
				
				 // Creation is allowed when the user's assignments do not place them under
				 // restricted permissions.
				 if(accessFor.equals(AccessFor.CREATE))
				 {
					 List<IORGANIZATION_Assignment> myAssignmentsList = organization_PublicService.getMyAssignments();
					 if(!userContext.isRestrictedPermissions(myAssignmentsList))
						 return true;
				 }			

				
				// instance without id
				if(StringUtils.isBlank(task.getId()))
				{
					return true;
				}
								
				
				// full access for holders of the task type's full access roles
            	if(task.getTasktype()!=null && !task.getTasktype().getFullAccessForRoles().isEmpty())
            	{
            		// Full-access roles are checked against the current assignment, and a grant
            		// here covers every access kind, not only reading.
            		granted = process_RolesServices.hasCurrentAssignmentAnyRoleOf(currentUserAssignmentId, task.getTasktype().getFullAccessForRoles(), accessDetails);
            		if(granted)
            		{
            			return true;
            		}
            	}
            	
				// access via the project of the workpackage or delivery object
				if(task.getWorkpackage()!=null || task.getDeliveryobject()!=null)
				{
					switch (accessFor) {
					// Project access is only considered for READ, EDIT and FIND. The delivery
					// object's project is consulted only when the workpackage gave no grant, and
					// any other access kind yields false here.
					case READ: case EDIT: case FIND:
						granted = false;
						if(task.getWorkpackage()!=null)
							granted = cockpitSecurityService.isAccessAllowed(task.getWorkpackage().getProject(), accessFor, true);
						if(!granted && task.getDeliveryobject()!=null)
							granted = cockpitSecurityService.isAccessAllowed(task.getDeliveryobject().getProject(), accessFor, true);
						break;
					default:						granted = false;
						break;
					}		
					if(granted)	return granted;
				}


				// assigned user
				if(task.getAssignedToAssignment()!=null)
				{
					// An assignee match returns at once; it compares the task's assignment id with
					// the current user's assignment id.
					if(task.getAssignedToAssignmentId().equals(currentUserAssignmentId))
					{
						// should always have access
						granted = true;
						return true;
					}
				}
			
				// candidate assignments
				if(task.getCandidateAssignments()!=null && !task.getCandidateAssignments().isEmpty())
				{
					for(IORGANIZATION_Assignment candidateAssignment : task.getCandidateAssignments())
					{
						// A match on any one candidate assignment is enough.
						if(currentUserAssignmentId.equals(candidateAssignment.getId()))
						{
							// should always have access
							granted = true;
							return true;
						}
					}					
				}
				
				// candidate process roles
				if(!task.getCandidateProcessRoles().isEmpty())
				{
					// Candidate process roles grant access when the current assignment holds any
					// of them.
					granted = process_RolesServices.hasCurrentAssignmentAnyRoleOf(currentUserAssignmentId, task.getCandidateProcessRoles(), accessDetails);
					if(granted)
						return true;
				}
			}
			else if(instance instanceof ITASKTaskBase)
			{
				ITASKTaskBase task = (ITASKTaskBase)instance;
				// Adapter-side task objects get only one rule: one without a cockpit id is
				// allowed.
				if(StringUtils.isBlank(task.getCockpitId()))
				{
					return true;
				}
			}
		}
		
		

		if (instance instanceof IBASE_Object) 
		{
			IBASE_Object baseObjectInstance = (IBASE_Object) instance;
			// Base objects that are not tasks, and tasks that fell through the rules above, still
			// get the generic new-instance grant before the creator rule.
			boolean isAccessGrantedForNew = cockpitSecurityServiceBase.isAccessGrantedForNewInstances(baseObjectInstance);
			if (isAccessGrantedForNew) 
			{
				return isAccessGrantedForNew;
			}

			/* Creators may access their own objects */
			if (StringUtils.isNotBlank(baseObjectInstance.getObjcreationbyId())) {

				// The following roles should always have full access 
				List<String> roles = userContext.getRoles();
				// Holders of ROLE_SYSINDEXUPDATE are granted any object that has a creator
				// recorded.
				if(roles.contains("ROLE_SYSINDEXUPDATE"))
				{
					return true;
				}
				
				
				ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
				
				// The creator id is compared with the user id of the current assignment, so any
				// assignment of the creating user matches.
				if (currentAssignment != null && baseObjectInstance.getObjcreationbyId().equals(currentAssignment.getIsUserId())) {
					if (instance instanceof ITASK_Task) 
					{
						ITASK_Task task = (ITASK_Task) instance;

						// A task created by the user but linked to a process activity is denied
						// here outright, which also skips the inherited-security check below.
						if (task.getProcessactivity() != null) {
							return false;
						}
					}

					return true;
				}
			}
		}
		
		
		if(userContext.getUserContextUtilExt()!=null && StringUtils.isNotBlank(userContext.getUserContextUtilExt().getActiveProcexId()))
        {
		}

		
		if(StringUtils.isNotBlank(secInheritFromId))
		{
			// The inherited object is loaded by id, and its own security decides the result for
			// the same access kind.
			IBASE_Object secInheritFromObj = classManager.getObjectById(secInheritFromId, true);
			return cockpitSecurityService.isAccessAllowed(secInheritFromObj, accessFor, true);
		}
		// Every branch above that sets granted to true returns immediately, so reaching this line
		// yields false.
		return granted;			
	}


	/**
	 * Returns false for instances whose id is set and for access kinds other than CREATE, EDIT and
	 * EDITSECREL, whatever roles the user holds.
	 */
	private boolean allowCreate(ITASK_TaskBase instance, AccessFor accessFor) {

		// New instances may be created or edited by holders of the task or project management features
		if(!instance.isIdSet()
				&& 
			(AccessFor.CREATE.equals(accessFor)
				|| AccessFor.EDIT.equals(accessFor)
				|| AccessFor.EDITSECREL.equals(accessFor)
			)
		  )
		 {
			 if(userContext.hasAnyUserRole(new String[] {
	                   "FEATURE::1_1::TASK_TASKMANAGEMENT",
	                   "FEATUREPACKAGE::1_1::PROJECT_PROJECTMANAGEMENT"
				                   }))
						 return true;
		}
		
		return false;
	}

}
