package io.promind.adapter.facade.model.tasks;

import java.io.Serializable;
import java.util.Date;

/**
 * A task that runs in the background (e.g. a data exchange job): its name, client domain, when it
 * started and until when it holds its lock; a task still listed after that time is overdue.
 */
public class TaskRunningCacheEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskName;

	private String domainCode;

	private Date startedAt;

	private Date lockedUntil;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public Date getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(Date startedAt) {
		this.startedAt = startedAt;
	}

	public Date getLockedUntil() {
		return lockedUntil;
	}

	public void setLockedUntil(Date lockedUntil) {
		this.lockedUntil = lockedUntil;
	}

	/** The data exchange context the task runs for, if any. */
	private String objexternalcontentprovidercontextId;

	public String getObjexternalcontentprovidercontextId() {
		return objexternalcontentprovidercontextId;
	}

	public void setObjexternalcontentprovidercontextId(String objexternalcontentprovidercontextId) {
		this.objexternalcontentprovidercontextId = objexternalcontentprovidercontextId;
	}
}
