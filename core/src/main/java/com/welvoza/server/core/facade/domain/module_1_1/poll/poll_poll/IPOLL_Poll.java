package com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll;

import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;

/**
 * A poll or questionnaire: its questions (poll entries) and the monitoring tasks of the process it runs in.
 */
public interface IPOLL_Poll extends IBASE_ObjectMLWithWorkflow {

	List<POLL_Entry> getPollEntries();

	void setPollEntries(List<POLL_Entry> pollEntries);

	TASK_Task getProcexmontask();

	void setProcexmontask(TASK_Task procexmontask);

	List<TASK_Task> getProcexmontasks();

	void setProcexmontasks(List<TASK_Task> procexmontasks);

	void addPollEntries(POLL_Entry pollEntry);
}
