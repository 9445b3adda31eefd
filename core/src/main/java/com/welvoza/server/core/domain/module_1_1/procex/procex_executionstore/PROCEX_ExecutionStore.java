package com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore;

import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import java.util.ArrayList;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The stored state of a process execution, with the description of the process it runs.
 */
@Entity
public class PROCEX_ExecutionStore extends BASE_Object implements IPROCEX_ExecutionStore {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription processDescription;

	public PROCEX_ExecutionStore() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCEX_ExecutionStore(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCESS_ProcessDescription getProcessDescription() {
		return processDescription;
	}

	@Override
	public void setProcessDescription(PROCESS_ProcessDescription processDescription) {
		this.processDescription = processDescription;
	}
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCEX_ExecutionStore_processTasks")
	private List<TASK_Task> processTasks;

	@Override
	public List<TASK_Task> getProcessTasks() {
		return processTasks;
	}

	@Override
	public void setProcessTasks(List<TASK_Task> processTasks) {
		this.processTasks = processTasks;
	}

	@Override
	public void addProcessTasks(TASK_Task entry) {
		if (processTasks == null) {
			processTasks = new ArrayList<>();
		}
		if (entry != null && !processTasks.contains(entry)) {
			processTasks.add(entry);
		}
	}

	@Override
	public void removeProcessTasks(TASK_Task entry) {
		if (processTasks != null) {
			processTasks.remove(entry);
		}
	}
}
