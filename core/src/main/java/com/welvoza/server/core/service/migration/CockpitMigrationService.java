package com.welvoza.server.core.service.migration;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.metamodel.EntityType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Brings the stored objects up to the current program after an update (the tables themselves are
 * updated by Hibernate on start): objects stored before an attribute every object has was set get
 * its default (not deleted; created and last modified when unknown). Answers with a log entry that
 * has one child entry per kind of object changed.
 */
@Service
public class CockpitMigrationService {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Transactional
	public CockpitHttpResponse<ILogEntry> performMigration() {
		ILogEntry migrationLog = new LogEntry(null);
		migrationLog.setTitle("Migration");
		migrationLog.setTimestamp(new Date());
		int changed = 0;
		for (EntityType<?> entityType : entityManager.getMetamodel().getEntities()) {
			if (!BASE_Object.class.isAssignableFrom(entityType.getJavaType())) {
				continue;
			}
			String entityName = entityType.getName();
			int deletedSet = entityManager.createQuery("UPDATE " + entityName + " o SET o.objdeleted = FALSE WHERE o.objdeleted IS NULL").executeUpdate();
			int datesSet = entityManager
					.createQuery("UPDATE " + entityName + " o SET o.objcreation = :now, o.objlastmodified = :now WHERE o.objcreation IS NULL")
					.setParameter("now", new Date()).executeUpdate();
			if (deletedSet + datesSet > 0) {
				migrationLog.addChildEntry(Severity.INFO, entityName, deletedSet + " marked not deleted, " + datesSet + " dated");
				changed += deletedSet + datesSet;
			}
		}
		migrationLog.setMessage(changed + " objects migrated");
		migrationLog.setSeverity(Severity.INFO);
		migrationLog.setStatus(Status.SUCCESS);
		return new CockpitHttpResponse<>(Status.SUCCESS, migrationLog);
	}
}
