/*
 * Declares one activity log entry on top of the scheduled event base: its type, the logged object,
 * the assignment it acted for, and from/to pairs of phases and statuses.
 */
package com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentry;

import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentrytype.IACTIVITY_LogEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;

/**
 * An entry of the activity log of an object: what happened, on whose behalf, and the phase or status it moved between.
 */
public interface IACTIVITY_LogEntry extends ISCHEDULE_EventBase {

	/**
	 * The type is read as the domain class ACTIVITY_LogEntryType but set from any
	 * IACTIVITY_LogEntryType; the other references here use the domain class both ways.
	 */
	ACTIVITY_LogEntryType getEntryType();

	void setEntryType(IACTIVITY_LogEntryType entryType);

	/**
	 * The logged object is held as a plain string rather than a typed reference, so its declared
	 * type names no particular entity.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	ORGANIZATION_Assignment getLogTriggeredOnBehalfOfAssignment();

	void setLogTriggeredOnBehalfOfAssignment(ORGANIZATION_Assignment logTriggeredOnBehalfOfAssignment);

	PROCESS_ExecutionPhase getProgressPhase_from();

	void setProgressPhase_from(PROCESS_ExecutionPhase progressPhase_from);

	PROCESS_ExecutionPhase getProgressPhase_to();

	void setProgressPhase_to(PROCESS_ExecutionPhase progressPhase_to);

	PROCESS_ExecutionPhase getProgressPhaseInternal_from();

	void setProgressPhaseInternal_from(PROCESS_ExecutionPhase progressPhaseInternal_from);

	PROCESS_ExecutionPhase getProgressPhaseInternal_to();

	void setProgressPhaseInternal_to(PROCESS_ExecutionPhase progressPhaseInternal_to);

	/**
	 * The status change is kept as text, unlike the phase pairs, which hold execution phase
	 * objects.
	 */
	String getStatuschange_from();

	void setStatuschange_from(String statuschange_from);

	String getStatuschange_to();

	void setStatuschange_to(String statuschange_to);
}
