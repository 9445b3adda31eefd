package io.promind.adapter.facade.model.health;

import io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry;
import io.promind.logging.ILogEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of a client domain as the server report shows it: its code and name, the number of objects per kind (metrics), recent log entries, the background tasks running and an alert on the system's state.
 */
public class ClientDomainDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String domainCode;

	private String domainName;

	private Map<String, Integer> metrics;

	private List<ILogEntry> logEntries;

	private List<TaskRunningCacheEntry> runningTasks;

	private ILogEntry systemStatus;

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public Map<String, Integer> getMetrics() {
		return metrics;
	}

	public void setMetrics(Map<String, Integer> metrics) {
		this.metrics = metrics;
	}

	public List<ILogEntry> getLogEntries() {
		return logEntries;
	}

	public void setLogEntries(List<ILogEntry> logEntries) {
		this.logEntries = logEntries;
	}

	public List<TaskRunningCacheEntry> getRunningTasks() {
		return runningTasks;
	}

	public void setRunningTasks(List<TaskRunningCacheEntry> runningTasks) {
		this.runningTasks = runningTasks;
	}

	public ILogEntry getSystemStatus() {
		return systemStatus;
	}

	public void setSystemStatus(ILogEntry systemStatus) {
		this.systemStatus = systemStatus;
	}

	/** Sets the count of a kind of objects. */
	public void addMetric(String key, int value) {
		if (metrics == null) {
			metrics = new LinkedHashMap<>();
		}
		metrics.put(key, value);
	}

	public void addLogEntry(ILogEntry logEntry) {
		if (logEntries == null) {
			logEntries = new ArrayList<>();
		}
		logEntries.add(logEntry);
	}
}
