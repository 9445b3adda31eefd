package com.welvoza.server.core.domain.module_1_1.task.task_dynamictask;

import com.welvoza.server.core.domain.module_1_1.task.task_taskbase.TASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask.ITASK_DynamicTask;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

import javax.persistence.Entity;
import javax.persistence.Lob;


/**
 * A task template that is turned into tasks on demand (e.g. the follow-up tasks of an audit): its
 * configuration expression sets the fields of each task made from it.
 */
@Entity
public class TASK_DynamicTask extends TASK_TaskBase implements ITASK_DynamicTask {

	private static final long serialVersionUID = 1L;

	@Lob
	private String taskConfigExpression;

	public TASK_DynamicTask() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_DynamicTask(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * A copy of the dynamic task (its texts, dates, assignee, type and expression), not stored.
	 */
	public TASK_DynamicTask(TASK_DynamicTask source) {
		super(false);
		setSubjectMLString_de(source.getSubjectMLString_de());
		setSubjectMLString_en(source.getSubjectMLString_en());
		setDescriptionMLString_de(source.getDescriptionMLString_de());
		setDescriptionMLString_en(source.getDescriptionMLString_en());
		setTasktype(source.getTasktype());
		setAssignedToAssignment(source.getAssignedToAssignment());
		setStartdateplan(source.getStartdateplan());
		setStartdateis(source.getStartdateis());
		setEnddateplan(source.getEnddateplan());
		setEnddateis(source.getEnddateis());
		setDueDate(source.getDueDate());
		setOutcome_de(source.getOutcome_de());
		setOutcome_en(source.getOutcome_en());
		setCurrentstategroup(source.getCurrentstategroup());
		this.taskConfigExpression = source.taskConfigExpression;
	}

	@Override
	public String getTaskConfigExpression() {
		return taskConfigExpression;
	}

	@Override
	public void setTaskConfigExpression(String taskConfigExpression) {
		this.taskConfigExpression = taskConfigExpression;
	}
}
