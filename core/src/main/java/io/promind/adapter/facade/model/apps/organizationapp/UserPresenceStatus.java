package io.promind.adapter.facade.model.apps.organizationapp;

import java.io.Serializable;
import java.util.Date;

/**
 * Whether the user of an assignment is present: ONLINE (active within the last 10 minutes), AWAY
 * (within the last hour) or OFFLINE, with the time of its last activity (none when it was not active
 * since the program started).
 */
public class UserPresenceStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ONLINE = "ONLINE";

	public static final String AWAY = "AWAY";

	public static final String OFFLINE = "OFFLINE";

	private String assignmentId;

	private String status;

	private Date lastActivity;

	public String getAssignmentId() {
		return assignmentId;
	}

	public void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Date lastActivity) {
		this.lastActivity = lastActivity;
	}
}
