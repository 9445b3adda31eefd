/*
 * Fills in task data when tasks, checklist entries and dynamic tasks are created, updated or
 * duplicated. On create, a task with no assignment gets the current user's assignment, while a
 * checklist entry or dynamic task takes its security inheritance from the source object's id. On
 * update, the item identifier is refreshed for every non-null object, and a task with no process
 * activity triggers checklist item updates on its delivery object and work package. On duplicate,
 * a task copied from another task takes most of its source's fields and workflow state, but not
 * its number.
 */
package com.welvoza.apps.taskmanagement.hooks;

import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask.ITASK_DynamicTask;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.search.CockpitDataUpdateType;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class TASK_TaskCreatedHook extends CockpitObjectHookBase implements ICockpitObjectHook {
	
	@Autowired
	private UserContextUtil	userContext;
	
	@Autowired
	private ClassManager classManager;
	
	@Autowired
	private HookUtils hookUtils;
	
	@Override
	public int getSortOrder() {
		return 10;
	}
	
	@Override
	public List<Class<?>> getObjectHookFor() {
		// Lists the concrete entity classes, not their interfaces; the list is built anew on each
		// call.
		List<Class<?>> hookForClasses = Lists.newArrayList();
		hookForClasses.add(TASK_Task.class);
		hookForClasses.add(TASK_ChecklistEntry.class);
		return hookForClasses;
	}

	@Override
	public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
		// A null target is ignored by every branch below.
		if(targetObject!=null) {
			// set the default assignment
			if(targetObject instanceof ITASK_Task) {
				ITASK_Task instance = (ITASK_Task) targetObject;
				// New tasks without an assignment get the current user's assignment; an assignment
				// set before this hook ran is kept.
				if(instance.getAssignedToAssignment()==null) {
					instance.setAssignedToAssignment(userContext.getCurrentAssignment());
				}
			}
			// set the reference to source object
			else if(targetObject instanceof ITASK_ChecklistEntry) {
				// Without a source object the entry's secinheritfrom is left as it is.
				if(sourceObject!=null) {
					ITASK_ChecklistEntry instance = (ITASK_ChecklistEntry) targetObject;
					instance.setSecinheritfrom(sourceObject.getId());
				}
			}
			// set the reference to source object
			else if(targetObject instanceof ITASK_DynamicTask) {
				// Same rule as for checklist entries: the inheritance reference is set only when a
				// source object exists.
				if(sourceObject!=null) {
					ITASK_DynamicTask instance = (ITASK_DynamicTask) targetObject;
					instance.setSecinheritfrom(sourceObject.getId());
				}
			}
		}		
	}
	
	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
		// Every non-null target is cast to IBASE_ObjectMLWithWorkflow and given an identifier from
		// the numerator "Task Management - Change Set" with the pattern "T-${number4digits}".
		if(targetObject!=null) {
			// update item identifier
			this.hookUtils.updateItemIdentifier((IBASE_ObjectMLWithWorkflow) targetObject, "Task Management - Change Set", "T-${number4digits}");
		}				
		if(targetObject instanceof ITASK_Task) {
			ITASK_Task task = (ITASK_Task) targetObject;
			// checklist updates only for tasks without a process activity
			if(task!=null && task.getProcessactivity()==null) {
				// The delivery object is updated before the work package, and each is passed as
				// returned, with no null check here.
				this.classManager.applyDataUpdates(CockpitDataUpdateType.checklistItemUpdate, task.getDeliveryobject());
				this.classManager.applyDataUpdates(CockpitDataUpdateType.checklistItemUpdate, task.getWorkpackage());
			}
		}
	}
	
	@Override
	public void onDuplicate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
		// Only a duplication from one task to another does anything; any other pairing skips even
		// the base class's duplication logic.
		if(targetObject!=null && targetObject instanceof ITASK_Task) {
			if(sourceObject!=null && sourceObject instanceof ITASK_Task) {
				// The base duplication runs first, so for every field set below the source's value
				// overrides whatever the base call left there.
				super.onDuplicate(targetObject, targetInstanceData, sourceObject);				
				ITASK_Task target = (ITASK_Task) targetObject;
				ITASK_Task source = (ITASK_Task) sourceObject;				
				// The checklist is assigned as the source returns it; no new checklist is built
				// here.
				target.setChecklist(source.getChecklist());
				target.setTasktype(source.getTasktype());
				target.setDueDate(source.getDueDate());
				target.setStartdateplan(source.getStartdateplan());
				target.setStartdateis(source.getStartdateis());
				target.setEnddateplan(source.getEnddateplan());
				target.setEnddateis(source.getEnddateis());
				target.setFollowUpDate(source.getFollowUpDate());
				// Unlike onCreate, the duplicate keeps the source's assignment and assignee
				// instead of taking the current user's assignment.
				target.setAssignedToAssignment(source.getAssignedToAssignment());
				target.setAssignee(source.getAssignee());
				target.setOutcome_de(source.getOutcome_de());
				target.setOutcome_en(source.getOutcome_en());
				target.setPriority(source.getPriority());
				target.setBusinesscase(source.getBusinesscase());
				target.setWorkpackage(source.getWorkpackage());
				target.setDeliveryobject(source.getDeliveryobject());
				target.setPlannedForTimeline(source.getPlannedForTimeline());
				// Resolution data is copied too, so a duplicate of a resolved task starts with the
				// same resolver and resolution date.
				target.setResolvedBy(source.getResolvedBy());
				target.setResolutionDate(source.getResolutionDate());
				target.setPrimaryImage(source.getPrimaryImage());
				target.setPrimaryImageScaled(source.getPrimaryImageScaled());
				target.setStyleBackgroundColor(source.getStyleBackgroundColor());
				target.setStyleBackgroundStyle(source.getStyleBackgroundStyle());					
				// The workflow state is copied as well, so the duplicate starts in the same workflow
				// state as its source; the number is not, so no two tasks share one.
				target.setCurrentnumber(null);			    		
				target.setCurrentworkflow(source.getCurrentworkflow());		    		
				target.setCurrentstategroup(source.getCurrentstategroup());		    		
				target.setCurrentstatename(source.getCurrentstatename());	
			}
		}
	}
}
