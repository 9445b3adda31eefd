/*
 * Records one event in a task's life: the task, the kind of event, who triggered it, both as a
 * login and as an organization assignment, when it happened, and the form content at that moment.
 * Every field is a plain stored value with a getter and setter. Each Id getter returns null when
 * its link is unset.
 */
package com.welvoza.server.core.domain.module_1_1.task.task_taskhistory;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistory.ITASK_TaskHistory;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistoryevent.TASK_TaskHistoryEvent;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;


/**
 * A snapshot of the form of a task, kept when the task was submitted or completed.
 */
@Entity
public class TASK_TaskHistory extends BASE_Object implements ITASK_TaskHistory {

	private static final long serialVersionUID = 1L;

	/**
	 * The history row points to its task; this class holds no link back from the task.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_Task forTask;

	/**
	 * Stored as the enum constant's name, so adding or reordering constants is harmless, but
	 * renaming one leaves older rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private TASK_TaskHistoryEvent triggerEvent;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login triggeredBy;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment triggeredByAssignment;

	/**
	 * Not filled automatically here; whoever creates the entry must set the time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date triggeredOn;

	/**
	 * Large text kept exactly as given; no format is checked here.
	 */
	@Lob
	private String formData;

	public TASK_TaskHistory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_TaskHistory(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TASK_Task getForTask() {
		return forTask;
	}

	@Override
	public void setForTask(TASK_Task forTask) {
		this.forTask = forTask;
	}

	@Override
	public String getForTaskId() {
		// Null-safe: null without a task, otherwise the task's id.
		return forTask != null ? forTask.getId() : null;
	}

	@Override
	public TASK_TaskHistoryEvent getTriggerEvent() {
		return triggerEvent;
	}

	@Override
	public void setTriggerEvent(TASK_TaskHistoryEvent triggerEvent) {
		this.triggerEvent = triggerEvent;
	}

	@Override
	public USER_Login getTriggeredBy() {
		return triggeredBy;
	}

	@Override
	public void setTriggeredBy(USER_Login triggeredBy) {
		this.triggeredBy = triggeredBy;
	}

	@Override
	public String getTriggeredById() {
		return triggeredBy != null ? triggeredBy.getId() : null;
	}

	@Override
	public ORGANIZATION_Assignment getTriggeredByAssignment() {
		return triggeredByAssignment;
	}

	@Override
	public void setTriggeredByAssignment(ORGANIZATION_Assignment triggeredByAssignment) {
		this.triggeredByAssignment = triggeredByAssignment;
	}

	@Override
	public String getTriggeredByAssignmentId() {
		return triggeredByAssignment != null ? triggeredByAssignment.getId() : null;
	}

	@Override
	public Date getTriggeredOn() {
		return triggeredOn;
	}

	@Override
	public void setTriggeredOn(Date triggeredOn) {
		this.triggeredOn = triggeredOn;
	}

	@Override
	public String getFormData() {
		return formData;
	}

	@Override
	public void setFormData(String formData) {
		this.formData = formData;
	}
}
