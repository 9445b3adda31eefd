package com.welvoza.logging.loggers;

import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The progress log of a running background task: one entry per step (task) it works through, each
 * telling how many of its items are done.
 */
public class CockpitProgressLogger {

	private final String taskId;

	private final ILogEntry root;

	private final Map<String, Integer> processed = new ConcurrentHashMap<>();

	public CockpitProgressLogger(String taskId) {
		this.taskId = taskId;
		this.root = new LogEntry(null);
		this.root.setTitle(taskId);
		this.root.setSeverity(Severity.INFO);
	}

	public String getTaskId() {
		return taskId;
	}

	/** The entries of the task's steps. */
	public ILogEntry getRoot() {
		return root;
	}

	/** Starts the step of the id with its title; its entry tells its progress. */
	public ILogEntry addTask(String stepId, String title) {
		LogEntry entry = new LogEntry(root);
		entry.setTitle(title);
		entry.setSeverity(Severity.INFO);
		entry.setTimestamp(new java.util.Date());
		processed.put(stepId, 0);
		return entry;
	}

	/** Counts one more item of the step as done, writing "message: n / total" into its entry. */
	public int logProcessedListItem(String stepId, String message, int total, ILogEntry entry) {
		int done = processed.merge(stepId, 1, Integer::sum);
		if (entry != null) {
			entry.setMessage(message + ": " + done + " / " + total);
		}
		return done;
	}
}
