package com.welvoza.server.core.facade.app.auditlog;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITYLogEntry;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

/**
 * Writes the activity log of objects: an entry for a change of an attribute, for a list of
 * changes, for an event named by its type key, or for a move between process phases.
 */
public interface ICockpitActivitylogService {

	CockpitHttpResponse<IACTIVITYLogEntry> logEvent(IBASE_Object forInstance, Diff diff);

	CockpitHttpResponse<IACTIVITYLogEntry> logEvent(IBASE_Object forInstance, DiffList diffList);

	CockpitHttpResponse<IACTIVITYLogEntry> logEvent(String title, String description, Object forInstance, String eventTypeKey,
			Object logEntryDetails);

	CockpitHttpResponse<IACTIVITYLogEntry> logEventByKey(Object forInstance, String eventTypeKey, Object logEntryDetails);

	CockpitHttpResponse<IACTIVITYLogEntry> logPhaseChange(String title, String description, Object forInstance, String eventTypeKey,
			String progressPhaseFromIdInternal, String progressPhaseToIdInternal, String progressPhaseFromIdExternal,
			String progressPhaseToIdExternal, Object logEntryDetails);
}
