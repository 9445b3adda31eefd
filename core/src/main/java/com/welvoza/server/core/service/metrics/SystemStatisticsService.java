package com.welvoza.server.core.service.metrics;

import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The program's statistics of its users: the last request of each signed-in login (noted by
 * {@link SystemStatisticsActivityFilter}) and from it the presence of an assignment's user: ONLINE
 * when active within the last 10 minutes, AWAY within the last hour, else OFFLINE.
 */
@Service
public class SystemStatisticsService {

	static final long ONLINE_MINUTES = 10;

	static final long AWAY_MINUTES = 60;

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	private final Map<String, UserSessionInfo> sessionsByUsername = new ConcurrentHashMap<>();

	/** Notes a request of the login now. */
	public void recordActivity(String username) {
		if (username != null) {
			sessionsByUsername.computeIfAbsent(username, UserSessionInfo::new).setSessionJunkLastUpdate(new Date());
		}
	}

	/** The session info of the user of the assignment; null when it has no user or was not active since the start. */
	@Transactional(readOnly = true)
	public UserSessionInfo getUserSessionInfo(String assignmentId) {
		String username = getUsernameOfAssignment(assignmentId);
		return username != null ? sessionsByUsername.get(username) : null;
	}

	/** The presence of the user of the assignment (OFFLINE for an assignment without user or activity). */
	@Transactional(readOnly = true)
	public UserPresenceStatus getUserPresence(String assignmentId) {
		UserPresenceStatus presence = new UserPresenceStatus();
		presence.setAssignmentId(assignmentId);
		UserSessionInfo sessionInfo = getUserSessionInfo(assignmentId);
		Date lastActivity = sessionInfo != null ? sessionInfo.getSessionJunkLastUpdate() : null;
		presence.setLastActivity(lastActivity);
		presence.setStatus(UserPresenceStatus.OFFLINE);
		if (lastActivity != null) {
			long minutes = (System.currentTimeMillis() - lastActivity.getTime()) / 60000L;
			if (minutes <= ONLINE_MINUTES) {
				presence.setStatus(UserPresenceStatus.ONLINE);
			} else if (minutes <= AWAY_MINUTES) {
				presence.setStatus(UserPresenceStatus.AWAY);
			}
		}
		return presence;
	}

	private String getUsernameOfAssignment(String assignmentId) {
		if (assignmentId == null || assignmentId.isBlank()) {
			return null;
		}
		List<String> usernames = entityManager
				.createQuery("SELECT a.user.username FROM ORGANIZATION_Assignment a WHERE a.id = :id", String.class)
				.setFlushMode(javax.persistence.FlushModeType.COMMIT).setParameter("id", assignmentId).getResultList();
		return usernames.isEmpty() ? null : usernames.get(0);
	}

	/**
	 * The usage of the signed-in user's client domain, or of every client domain (forAllDomains):
	 * its logins and those active since the start, with their sessions (withSessionDetails) and the
	 * recent log entries of the domain (withLogs).
	 */
	@Transactional(readOnly = true)
	public List<io.promind.adapter.facade.model.statistics.CockpitDomainStatistics> getStatistics(boolean forAllDomains, boolean withSessionDetails, boolean withLogs) {
		List<io.promind.adapter.facade.model.statistics.CockpitDomainStatistics> statistics = new java.util.ArrayList<>();
		com.welvoza.server.core.utils.user.UserContextUtil userContext = com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class);
		com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain currentDomain = userContext.getCurrentClientDomain();
		List<com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain> domains = forAllDomains || currentDomain == null
				? entityManager.createQuery("SELECT d FROM CLIENT_Domain d ORDER BY d.objcreation", com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain.class).getResultList()
				: java.util.Collections.singletonList(currentDomain);
		java.util.Collection<io.promind.logging.ILogEntry> logEntries = withLogs
				? com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.logging.LoggingQueue.class).getCurrentLoggingQueue()
				: java.util.Collections.emptyList();
		for (com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain domain : domains) {
			io.promind.adapter.facade.model.statistics.CockpitDomainStatistics domainStatistics = new io.promind.adapter.facade.model.statistics.CockpitDomainStatistics();
			domainStatistics.setDomainCode(domain.getDomaincode());
			domainStatistics.setDomainName(domain.getObjname());
			List<String> usernames = entityManager
					.createQuery("SELECT l.username FROM USER_Login l WHERE l.defaultClientDomain = :domain AND (l.objdeleted IS NULL OR l.objdeleted = FALSE)", String.class)
					.setParameter("domain", domain).getResultList();
			domainStatistics.setLogins(usernames.size());
			List<UserSessionInfo> sessions = new java.util.ArrayList<>();
			for (String username : usernames) {
				UserSessionInfo session = sessionsByUsername.get(username);
				if (session != null) {
					sessions.add(session);
				}
			}
			domainStatistics.setActiveUsers(sessions.size());
			if (withSessionDetails) {
				domainStatistics.setSessions(sessions);
			}
			if (withLogs) {
				List<io.promind.logging.ILogEntry> domainLogs = new java.util.ArrayList<>();
				for (io.promind.logging.ILogEntry logEntry : logEntries) {
					if (domain.getDomaincode() != null && domain.getDomaincode().equals(logEntry.getDomainCode())) {
						domainLogs.add(logEntry);
					}
				}
				domainStatistics.setLogEntries(domainLogs);
			}
			statistics.add(domainStatistics);
		}
		return statistics;
	}
}
