package com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist;

import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;

/**
 * A checklist template: the entries copied to the tasks it is used for.
 */
public interface ITASK_Checklist extends IBASE_ObjectMLWithWorkflow {

	List<TASK_ChecklistEntry> getEntries();

	void setEntries(List<TASK_ChecklistEntry> entries);
}
