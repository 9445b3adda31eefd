package com.welvoza.server.core.facade.app.auditlog;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_fortype.AUDITLOG_fortype;

import io.promind.adapter.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITYLogEntry;
import io.promind.communication.facade.CockpitHttpResponse;

/**
 * The audit log (bean auditlog_PublicService): an entry for what was done to an object, which may
 * notify the people of the object.
 */
public interface ICockpitAuditlogService {

	/**
	 * Logs the event for the object with the id.
	 *
	 * @param eventKey  the key of the event (e.g. TASK-ASSIGNED-TO-ASSIGNMENT)
	 * @param notify    whether the people of the object are to be notified
	 */
	CockpitHttpResponse<IACTIVITYLogEntry> logEvent(String clientDomainId, String userId, String assignmentId, String objectId, String eventKey, String title,
			String message, String oldValue, String newValue, AUDITLOG_action action, AUDITLOG_fortype forType, boolean notify, Object details);
}
