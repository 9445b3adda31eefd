package com.welvoza.server.core.domain.module_1_1.task.task_checklist;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist.ITASK_Checklist;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;


/**
 * A checklist template: the entries copied to the tasks it is used for.
 */
@Entity
public class TASK_Checklist extends BASE_ObjectMLWithWorkflow implements ITASK_Checklist {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "TASK_Checklist_entries")
	private List<TASK_ChecklistEntry> entries;

	public TASK_Checklist() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_Checklist(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TASK_ChecklistEntry> getEntries() {
		return entries;
	}

	@Override
	public void setEntries(List<TASK_ChecklistEntry> entries) {
		this.entries = entries;
	}
}
