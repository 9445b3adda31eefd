package io.promind.adapter.facade.model.statistics;

import com.welvoza.server.core.service.metrics.UserSessionInfo;
import io.promind.logging.ILogEntry;

import java.io.Serializable;
import java.util.List;

/**
 * The usage of a client domain: its code and name, how many logins it has and how many of them were active since the start, and (on request) their sessions and the recent log entries of the domain.
 */
public class CockpitDomainStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String domainCode;

	private String domainName;

	private Integer logins;

	private Integer activeUsers;

	private List<UserSessionInfo> sessions;

	private List<ILogEntry> logEntries;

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

	public Integer getLogins() {
		return logins;
	}

	public void setLogins(Integer logins) {
		this.logins = logins;
	}

	public Integer getActiveUsers() {
		return activeUsers;
	}

	public void setActiveUsers(Integer activeUsers) {
		this.activeUsers = activeUsers;
	}

	public List<UserSessionInfo> getSessions() {
		return sessions;
	}

	public void setSessions(List<UserSessionInfo> sessions) {
		this.sessions = sessions;
	}

	public List<ILogEntry> getLogEntries() {
		return logEntries;
	}

	public void setLogEntries(List<ILogEntry> logEntries) {
		this.logEntries = logEntries;
	}
}
