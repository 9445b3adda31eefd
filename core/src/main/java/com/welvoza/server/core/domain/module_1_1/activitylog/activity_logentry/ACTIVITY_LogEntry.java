/*
 * Persists one activity log entry as a JPA entity. It extends a schedule event, so each entry also
 * carries the event timespan fields that the timespan query reads. An entry points to its entry
 * type, to the assignment on whose behalf it was logged, and to from/to phase pairs, one regular
 * and one internal. The logged object and the status change are kept as plain strings. The named
 * queries read entries by that object string, by lists of event or entry types, or by overlap with
 * a time range. Three return the newest first, and the timespan query orders by start.
 */
package com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry;

import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventbase.SCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITY_LogEntry;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentrytype.IACTIVITY_LogEntryType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * An entry of the activity log of an object: what happened, on whose behalf, and the phase or status it moved between.
 */
@Entity
@NamedQueries({
		// forObjId matches objectInstance exactly. The two list queries skip the object filter
		// when :filterByObjIds is false, yet every named parameter still has to be bound.
		// eventsForTimespan keeps entries overlapping the range from :timeRangeFrom to
		// :timeRangeUntil and treats a missing end as a point at the start. For example, an entry
		// starting 10:00 with no end is found for 09:00–11:00 but not for 10:30–11:00.
		@NamedQuery(name = "activity_LogEntry.forObjId", query = "SELECT l FROM ACTIVITY_LogEntry l WHERE l.objectInstance = :objid ORDER BY l.objcreation DESC"),
		@NamedQuery(name = "activity_LogEntry.forObjIdByEventTypeList", query = "SELECT l FROM ACTIVITY_LogEntry l WHERE (:filterByObjIds = false OR l.objectInstance IN (:objids)) AND l.eventType IN (:eventTypes) ORDER BY l.objcreation DESC"),
		@NamedQuery(name = "activity_LogEntry.forObjIdByEntryTypeList", query = "SELECT l FROM ACTIVITY_LogEntry l WHERE (:filterByObjIds = false OR l.objectInstance IN (:objids)) AND l.entryType IN (:entryTypes) ORDER BY l.objcreation DESC"),
		@NamedQuery(name = "activity_LogEntry.eventsForTimespan", query = "SELECT l FROM ACTIVITY_LogEntry l WHERE l.eventTimespanRangeFrom <= :timeRangeUntil AND COALESCE(l.eventTimespanRangeTo, l.eventTimespanRangeFrom) >= :timeRangeFrom ORDER BY l.eventTimespanRangeFrom") })
public class ACTIVITY_LogEntry extends SCHEDULE_EventBase implements IACTIVITY_LogEntry {

	private static final long serialVersionUID = 1L;

	// Lazy, so the type is loaded on first access, which needs an open persistence context.
	@ManyToOne(fetch = FetchType.LAZY)
	private ACTIVITY_LogEntryType entryType;

	// A plain string rather than a relation, so an entry can name an object of any type and no
	// foreign key constrains it. The named queries compare it as text.
	private String objectInstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment logTriggeredOnBehalfOfAssignment;

	// The from/to pairs record a phase transition. The progressPhaseInternal fields below hold a
	// separate pair of the same kind.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ExecutionPhase progressPhase_from;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ExecutionPhase progressPhase_to;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ExecutionPhase progressPhaseInternal_from;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ExecutionPhase progressPhaseInternal_to;

	// Status changes are stored as strings, not as references like the phases, so they stay
	// readable even if the statuses they name change later.
	private String statuschange_from;

	private String statuschange_to;

	public ACTIVITY_LogEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACTIVITY_LogEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ACTIVITY_LogEntryType getEntryType() {
		return entryType;
	}

	@Override
	public void setEntryType(IACTIVITY_LogEntryType entryType) {
		// The cast means only ACTIVITY_LogEntryType instances or null may be passed. Another
		// implementation of the interface throws ClassCastException.
		this.entryType = (ACTIVITY_LogEntryType) entryType;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public ORGANIZATION_Assignment getLogTriggeredOnBehalfOfAssignment() {
		return logTriggeredOnBehalfOfAssignment;
	}

	@Override
	public void setLogTriggeredOnBehalfOfAssignment(ORGANIZATION_Assignment logTriggeredOnBehalfOfAssignment) {
		this.logTriggeredOnBehalfOfAssignment = logTriggeredOnBehalfOfAssignment;
	}

	@Override
	public PROCESS_ExecutionPhase getProgressPhase_from() {
		return progressPhase_from;
	}

	@Override
	public void setProgressPhase_from(PROCESS_ExecutionPhase progressPhase_from) {
		this.progressPhase_from = progressPhase_from;
	}

	@Override
	public PROCESS_ExecutionPhase getProgressPhase_to() {
		return progressPhase_to;
	}

	@Override
	public void setProgressPhase_to(PROCESS_ExecutionPhase progressPhase_to) {
		this.progressPhase_to = progressPhase_to;
	}

	@Override
	public PROCESS_ExecutionPhase getProgressPhaseInternal_from() {
		return progressPhaseInternal_from;
	}

	@Override
	public void setProgressPhaseInternal_from(PROCESS_ExecutionPhase progressPhaseInternal_from) {
		this.progressPhaseInternal_from = progressPhaseInternal_from;
	}

	@Override
	public PROCESS_ExecutionPhase getProgressPhaseInternal_to() {
		return progressPhaseInternal_to;
	}

	@Override
	public void setProgressPhaseInternal_to(PROCESS_ExecutionPhase progressPhaseInternal_to) {
		this.progressPhaseInternal_to = progressPhaseInternal_to;
	}

	@Override
	public String getStatuschange_from() {
		return statuschange_from;
	}

	@Override
	public void setStatuschange_from(String statuschange_from) {
		this.statuschange_from = statuschange_from;
	}

	@Override
	public String getStatuschange_to() {
		return statuschange_to;
	}

	@Override
	public void setStatuschange_to(String statuschange_to) {
		this.statuschange_to = statuschange_to;
	}
}
