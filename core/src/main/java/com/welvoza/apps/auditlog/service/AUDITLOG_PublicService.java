/*
 * Turns an audit event into an activity log entry. The object is looked up by its id, and the
 * audit values are put into an ordered map. Both go with the title, message and event key to the
 * activity log service, and that service's response is returned as it is. Nothing is kept between
 * calls.
 */
package com.welvoza.apps.auditlog.service;

import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.app.auditlog.ICockpitAuditlogService;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_fortype.AUDITLOG_fortype;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITYLogEntry;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The audit log: an entry is written to the activity log of the object, under the event key, with
 * what was done, the kind of object, the old and new value and whether its people are notified.
 */
@Service("auditlog_PublicService")
public class AUDITLOG_PublicService implements ICockpitAuditlogService {

	@Autowired
	private ICockpitActivitylogService activitylog_PublicService;

	@Autowired
	private ClassManager classManager;

	@Override
	public CockpitHttpResponse<IACTIVITYLogEntry> logEvent(String clientDomainId, String userId, String assignmentId, String objectId, String eventKey, String title,
			String message, String oldValue, String newValue, AUDITLOG_action action, AUDITLOG_fortype forType, boolean notify, Object details) {
		// Without an object id no lookup runs, and null is passed on as the object of the entry.
		IBASE_Object forInstance = objectId != null ? classManager.getObjectById(objectId, false) : null;
		// Insertion order is kept, so the details read action, forType, notify, oldValue,
		// newValue, details; null values stay in the map under their keys.
		Map<String, Object> entryDetails = new LinkedHashMap<>();
		entryDetails.put("action", action);
		entryDetails.put("forType", forType);
		entryDetails.put("notify", notify);
		entryDetails.put("oldValue", oldValue);
		entryDetails.put("newValue", newValue);
		entryDetails.put("details", details);
		return activitylog_PublicService.logEvent(title, message, forInstance, eventKey, entryDetails);
	}
}
