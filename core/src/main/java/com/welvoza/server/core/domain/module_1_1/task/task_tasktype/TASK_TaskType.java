/*
 * Describes a kind of task: a prefix for the identifiers of its tasks, an optional special kind
 * stored by name, whether its tasks are hidden from lists, and the process roles that get full
 * access to them. Tasks refer to their type through a lazy link from the task base class.
 */
package com.welvoza.server.core.domain.module_1_1.task.task_tasktype;

import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktype.ITASK_TaskType;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktypespecialtype.TASK_TaskTypeSpecialType;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;


/**
 * A type of task: how its tasks are numbered, who has full access to them and whether they are
 * listed.
 */
@Entity
public class TASK_TaskType extends BASE_Object implements ITASK_TaskType {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given, with no format or length check here.
	 */
	private String itemIdentifierPrefix;

	/**
	 * Stored by constant name, so renaming a constant breaks rows that already hold the old name.
	 */
	@Enumerated(EnumType.STRING)
	private TASK_TaskTypeSpecialType specialType;

	/**
	 * A Boolean, not a boolean: null is a third state distinct from false, and callers must handle
	 * it.
	 */
	private Boolean hideTasksInList;

	/**
	 * No initial value, so the list is null until set or loaded; an empty list and null are
	 * different states.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCESS_Role> fullAccessForRoles;

	public TASK_TaskType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_TaskType(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getItemIdentifierPrefix() {
		return itemIdentifierPrefix;
	}

	@Override
	public void setItemIdentifierPrefix(String itemIdentifierPrefix) {
		this.itemIdentifierPrefix = itemIdentifierPrefix;
	}

	@Override
	public TASK_TaskTypeSpecialType getSpecialType() {
		return specialType;
	}

	@Override
	public void setSpecialType(TASK_TaskTypeSpecialType specialType) {
		this.specialType = specialType;
	}

	@Override
	public Boolean getHideTasksInList() {
		return hideTasksInList;
	}

	@Override
	public void setHideTasksInList(Boolean hideTasksInList) {
		this.hideTasksInList = hideTasksInList;
	}

	@Override
	public List<PROCESS_Role> getFullAccessForRoles() {
		return fullAccessForRoles;
	}

	@Override
	public void setFullAccessForRoles(List<PROCESS_Role> fullAccessForRoles) {
		this.fullAccessForRoles = fullAccessForRoles;
	}
}
