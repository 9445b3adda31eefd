/*
 * Declares the contract shared by service-management events. It extends the item base with an
 * event type, the times the event occurred and was resolved, a reporter assignment, a severity and
 * a checklist. An event can point onward to follow-up incidents and follow-up changes. Both
 * ISERVICE_Incident and ISERVICE_Rfc extend this interface themselves, so events can chain into
 * further events. Affected process executions tie the event to process execution stores.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_event;

import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;

import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;

import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;

import java.util.List;

/**
 * An event of service management (an incident, a request …) with its checklist.
 */
public interface ISERVICE_Event extends ISERVICE_ItemBase {

	/**
	 * Only a getter is declared for the checklist, so this interface lets callers read entries but
	 * offers no way to replace the list.
	 */
	List<TASK_ChecklistEntry> getChecklistItems();

	SERVICE_EventType getEventType();

	void setEventType(ISERVICE_EventType eventType);

	/**
	 * The name is spelled "Occured", and callers and implementations must use that exact spelling.
	 */
	Date getEventOccured();

	void setEventOccured(Date eventOccured);

	/**
	 * The resolution date is separate from the occurrence date. Nothing in this contract ties the
	 * two together or orders them.
	 */
	Date getResolutionDate();

	void setResolutionDate(Date resolutionDate);

	ORGANIZATION_Assignment getReporterAss();

	void setReporterAss(IORGANIZATION_Assignment reporterAss);

	SERVICE_Severity getSeverity();

	void setSeverity(ISERVICE_Severity severity);

	/**
	 * Follow-up incidents can be set as a whole list of domain incidents, or added one at a time
	 * through addFollowUpIncidents, which takes the facade interface.
	 */
	List<SERVICE_Incident> getFollowUpIncidents();

	void setFollowUpIncidents(List<SERVICE_Incident> followUpIncidents);

	void addFollowUpIncidents(ISERVICE_Incident item);

	/**
	 * Follow-up changes follow the same pattern as follow-up incidents: a whole-list setter, plus
	 * an add method taking ISERVICE_Rfc.
	 */
	List<SERVICE_Rfc> getFollowUpChanges();

	void setFollowUpChanges(List<SERVICE_Rfc> followUpChanges);

	void addFollowUpChanges(ISERVICE_Rfc item);

	/**
	 * This list has only a getter and a setter, with no single-item add method, unlike the two
	 * follow-up lists.
	 */
	List<PROCEX_ExecutionStore> getAffectedProcessExecutions();

	void setAffectedProcessExecutions(List<PROCEX_ExecutionStore> affectedProcessExecutions);
}
