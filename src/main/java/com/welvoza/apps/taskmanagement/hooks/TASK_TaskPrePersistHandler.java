/*
 * Reacts to custom audit-log events whose source is a task-base object. When the old values show a
 * change of assignment and the new assignment belongs to a user other than the current one, it
 * writes an audit entry that asks for a notification. On its own, if the task has a task type but
 * no item identifier yet, it draws the next number from the numerator. The number's prefix comes
 * from the task type's prefix, or is "TASK" when that prefix is blank.
 */
package com.welvoza.apps.taskmanagement.hooks;

import com.welvoza.server.core.event.module_1_1.auditlog.auditlog_customauditlog.AUDITLOG_CustomAuditLogEvent;
import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.app.auditlog.ICockpitAuditlogService;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_fortype.AUDITLOG_fortype;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;

@Controller
@Transactional
public class TASK_TaskPrePersistHandler implements ApplicationListener<AUDITLOG_CustomAuditLogEvent> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TASK_TaskPrePersistHandler.class);

  @Autowired
  private ICockpitAuditlogService auditlog_PublicService;

  @Autowired
  private INUMERATOR_PublicService numerator_PublicService;
  
  @Autowired
  private UserContextUtil	userContext;

  @Override
  public void onApplicationEvent(AUDITLOG_CustomAuditLogEvent event) {
	  // Events from any other kind of source are ignored.
	  if(event.getSource() instanceof ITASK_TaskBase) {
		  ITASK_TaskBase instance = (ITASK_TaskBase) event.getSource();
		  // only when assignedToAssignment was changed
		  boolean notify = false;
		  // Both flags are set to true only together, so whenever notifyAssigneeChange is called,
		  // it is called with notify set to true.
		  boolean logThis = false;
		  // A changed assignment is logged only if the new assignment has a user id different from
		  // the current user's; clearing the assignment or assigning yourself logs nothing.
		  if(instance.getOldValues().containsKey("assignedToAssignment")) {
			  if(userContext!=null && instance.getAssignedToAssignment()!=null && instance.getAssignedToAssignment().getIsUserId()!=null) {
				  // task was assigned to someone else
				  if(!instance.getAssignedToAssignment().getIsUserId().equals(userContext.getCurrentUserId())) {
					  LOGGER.info("Task was assigned to someone else");
					  notify = true;
					  logThis = true;
				  }
			  }
		  }
		  if(logThis) {
			  // Log activity on task to enable notification to the assignedTo to tell the task was assigned to him
			  this.notifyAssigneeChange(instance, notify);
		  }
		// Numbering is independent of the assignment check and never replaces an identifier that
		// already exists.
		if(instance.getTasktype()!=null && StringUtils.isBlank(instance.getItemIdentifier())) {
			String numeratorSubIdentifier = null;
			String prefix = "TASK";
			// The task type's id is the sub-identifier passed to the numerator along with the
			// class name "TASK_Task".
			numeratorSubIdentifier = instance.getTasktype().getId();
			if(StringUtils.isNotBlank( instance.getTasktype().getItemIdentifierPrefix())) {
				// The prefix is cut to its first 10 characters and upper-cased, for example
				// "bugfix-request" becomes "BUGFIX-REQ", which gives the pattern
				// "BUGFIX-REQ-${number4digits}".
				prefix = StringUtils.substring(instance.getTasktype().getItemIdentifierPrefix(), 0, 10).toUpperCase();
			}
			String taskIdentifier = numerator_PublicService.getNextNumber(instance, "Task Management - Task", prefix + "-${number4digits}", "TASK_Task", numeratorSubIdentifier);
			// A blank number leaves the identifier empty, so a later event meets the blank check
			// again and asks for another number.
			if(StringUtils.isNotBlank(taskIdentifier)) {
				instance.setItemIdentifier(taskIdentifier);
			}		
		}	
	  }
  }

	/**
	 * Only the task id and the notify flag vary between calls; the key
	 * "TASK-ASSIGNED-TO-ASSIGNMENT", the title, the message, the UPDATED action and the TASK type
	 * are fixed, and the other arguments are null.
	 */
	private void notifyAssigneeChange(IBASE_Object instance, boolean notify) {
		this.auditlog_PublicService.logEvent(
		      null,
		      null,
		      null,
		      instance.getId(),
		      "TASK-ASSIGNED-TO-ASSIGNMENT",
		      "Task was assigned",
		      "A new task was assigned to you", 
		      null,
		      null,
		      AUDITLOG_action.UPDATED,
		      AUDITLOG_fortype.TASK, 
		      notify,
		      null);		
	}

}
