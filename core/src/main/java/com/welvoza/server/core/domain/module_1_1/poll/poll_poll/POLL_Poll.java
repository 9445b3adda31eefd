/*
 * Maps a poll entity with workflow support that also implements the attachments-and-form facade.
 * It holds a list of question entries, one lazily fetched monitoring task and a list of further
 * monitoring tasks. Both lists start empty and grow through plain add methods.
 */
package com.welvoza.server.core.domain.module_1_1.poll.poll_poll;

import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachmentsandform.IBASE_ObjectMLWithAttachmentsAndForm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A poll or questionnaire: its questions (poll entries) and the monitoring tasks of the process it runs in.
 */
@Entity
public class POLL_Poll extends BASE_ObjectMLWithWorkflow implements IPOLL_Poll, IBASE_ObjectMLWithAttachmentsAndForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Named join table; without an order column, the order of the entries as loaded is not fixed.
	 */
	@ManyToMany
	@JoinTable(name = "POLL_Poll_pollEntries")
	private List<POLL_Entry> pollEntries = new ArrayList<>();

	/**
	 * Kept alongside the procexmontasks list; nothing here ties the single task to the list or
	 * keeps the two in step.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_Task procexmontask;

	@ManyToMany
	@JoinTable(name = "POLL_Poll_procexmontasks")
	private List<TASK_Task> procexmontasks = new ArrayList<>();

	public POLL_Poll() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public POLL_Poll(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<POLL_Entry> getPollEntries() {
		return pollEntries;
	}

	@Override
	public void setPollEntries(List<POLL_Entry> pollEntries) {
		this.pollEntries = pollEntries;
	}

	@Override
	public TASK_Task getProcexmontask() {
		return procexmontask;
	}

	@Override
	public void setProcexmontask(TASK_Task procexmontask) {
		this.procexmontask = procexmontask;
	}

	@Override
	public List<TASK_Task> getProcexmontasks() {
		return procexmontasks;
	}

	@Override
	public void setProcexmontasks(List<TASK_Task> procexmontasks) {
		this.procexmontasks = procexmontasks;
	}

	/**
	 * Appends with no null or duplicate check, so adding the same task twice stores it twice;
	 * after setProcexmontasks(null), this throws NullPointerException.
	 */
	@Override
	public void addProcexmontasks(TASK_Task procexmontask) {
		procexmontasks.add(procexmontask);
	}
	/**
	 * Same rules as addProcexmontasks: duplicates are kept, and a list set to null makes this
	 * throw.
	 */
	@Override
	public void addPollEntries(POLL_Entry pollEntry) {
		pollEntries.add(pollEntry);
	}
}
