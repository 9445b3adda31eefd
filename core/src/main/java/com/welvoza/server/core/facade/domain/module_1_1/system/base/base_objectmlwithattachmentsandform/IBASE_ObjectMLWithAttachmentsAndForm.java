package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachmentsandform;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A stored object with multilingual texts, attachments and a form that a process works on; the
 * task of the process that monitors it is its procexmontask.
 */
public interface IBASE_ObjectMLWithAttachmentsAndForm extends IBASE_ObjectML {

	/** The task that monitors the object (its form's actions are those of this task), or null. */
	TASK_Task getProcexmontask();

	void setProcexmontask(TASK_Task procexmontask);

	/** The further tasks that monitor the object (e.g. one per assignee or process role). */
	java.util.List<TASK_Task> getProcexmontasks();

	void addProcexmontasks(TASK_Task procexmontask);
}
