/*
 * Lists the client domains, sorted by domain code, as a text of one line per domain, with
 * tab-separated columns. With details, it also counts the logins and assignments tied to each
 * domain. All reads run in one read-only transaction.
 */
package com.welvoza.server.core.service.admin;

import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The administration of the client domains the server serves.
 */
@Service
public class ClientDomainAdminService {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	/**
	 * The client domains as a text of one line each: code and name, with details the number of
	 * their logins and assignments.
	 */
	@Transactional(readOnly = true)
	public CockpitHttpResponse<String> getClientDomainOverview(boolean withDetails) {
		StringBuilder overview = new StringBuilder();
		List<CLIENT_Domain> domains = entityManager.createQuery("SELECT d FROM CLIENT_Domain d ORDER BY d.domaincode", CLIENT_Domain.class).getResultList();
		for (CLIENT_Domain domain : domains) {
			// A domain without a name still gets its tab, leaving an empty second column.
			overview.append(domain.getDomaincode()).append('\t').append(domain.getObjname() != null ? domain.getObjname() : "");
			if (withDetails) {
				Long logins = entityManager.createQuery("SELECT COUNT(l) FROM USER_Login l WHERE l.defaultClientDomain = :domain", Long.class)
						.setParameter("domain", domain).getSingleResult();
				// Assignments are matched through their user's default client domain, not a domain
				// of their own.
				Long assignments = entityManager
						.createQuery("SELECT COUNT(a) FROM ORGANIZATION_Assignment a WHERE a.user.defaultClientDomain = :domain", Long.class)
						.setParameter("domain", domain).getSingleResult();
				// For example, a domain D1 named Main gives "D1\tMain\t12 logins\t30 assignments".
				overview.append('\t').append(logins).append(" logins\t").append(assignments).append(" assignments");
			}
			overview.append('\n');
		}
		// With no domains, the text is empty.
		return new CockpitHttpResponse<>(overview.toString());
	}
}
