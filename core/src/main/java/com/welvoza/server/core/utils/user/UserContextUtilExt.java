package com.welvoza.server.core.utils.user;

/**
 * What the current thread works on beside the signed-in user: the active task, process execution
 * and object instance a service call was made for. Each thread has its own (see
 * UserContextUtil.getUserContextUtilExt); clear() forgets all.
 */
public class UserContextUtilExt {

	private String activeTaskId;

	private String activeProcexId;

	private String activeObjectInstanceId;

	public String getActiveTaskId() {
		return activeTaskId;
	}

	public void setActiveTaskId(String activeTaskId) {
		this.activeTaskId = activeTaskId;
	}

	public String getActiveProcexId() {
		return activeProcexId;
	}

	public void setActiveProcexId(String activeProcexId) {
		this.activeProcexId = activeProcexId;
	}

	public String getActiveObjectInstanceId() {
		return activeObjectInstanceId;
	}

	public void setActiveObjectInstanceId(String activeObjectInstanceId) {
		this.activeObjectInstanceId = activeObjectInstanceId;
	}

	public void clear() {
		activeTaskId = null;
		activeProcexId = null;
		activeObjectInstanceId = null;
		objectContext = null;
	}

	/**
	 * Forgets the active task and process execution; with all also the active object instance (e.g.
	 * after the session's role changed or a sign-up acted for another object).
	 */
	public void clear(boolean all) {
		activeTaskId = null;
		activeProcexId = null;
		if (all) {
			activeObjectInstanceId = null;
			objectContext = null;
		}
	}

	/** The user context built for work on an object (UserContextUtil.getUserContextUtilExtFromObject); null without one. */
	private UserContextUtilExtEntry objectContext;

	public UserContextUtilExtEntry getObjectContext() {
		return objectContext;
	}

	public void setObjectContext(UserContextUtilExtEntry objectContext) {
		this.objectContext = objectContext;
	}
}
