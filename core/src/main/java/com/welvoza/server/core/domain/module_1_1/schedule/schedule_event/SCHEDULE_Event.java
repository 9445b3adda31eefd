/*
 * Maps a calendar event that adds to the shared fields of SCHEDULE_EventBase an organizer, three
 * project links and five many-to-many lists: participant persons, participant assignments,
 * preparation tasks, follow-up tasks and calendars. Two named queries select events whose time
 * span overlaps a requested range: one over all events, the other limited to one calendar, a given
 * deletion flag and the current client domain. Each list starts as an empty ArrayList, so its
 * getter returns a non-null list unless a setter was given null.
 */
package com.welvoza.server.core.domain.module_1_1.schedule.schedule_event;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventbase.SCHEDULE_EventBase;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A calendar event: organizer, participants, calendars, the case or project it belongs to and the tasks before and after it.
 */
@Entity
@NamedQueries({
		// An event overlaps the range if it starts no later than dateUntil and ends no earlier
		// than dateFrom, with a missing end counted as the start. For example, an event from the
		// 10th to the 12th matches a range from the 11th to the 15th, since 10 <= 15 and 12 >= 11,
		// while an event with no end starting on the 9th does not, since 9 < 10. Results are
		// sorted by start.
		@NamedQuery(name = "schedule_Schedule.eventsForTimerange", query = "SELECT e FROM SCHEDULE_Event e WHERE e.eventTimespanRangeFrom <= :dateUntil AND COALESCE(e.eventTimespanRangeTo, e.eventTimespanRangeFrom) >= :dateFrom ORDER BY e.eventTimespanRangeFrom"),
		@NamedQuery(name = "schedule_Schedule.eventsForTimerangeInCalendar", query = "SELECT e FROM SCHEDULE_Event e WHERE :calendar MEMBER OF e.calendars AND e.objdeleted = :objdeleted AND e.secclientdomain = :currentClientDomain AND e.eventTimespanRangeFrom <= :dateUntil AND COALESCE(e.eventTimespanRangeTo, e.eventTimespanRangeFrom) >= :dateFrom ORDER BY e.eventTimespanRangeFrom") })
public class SCHEDULE_Event extends SCHEDULE_EventBase implements ISCHEDULE_Event {

	private static final long serialVersionUID = 1L;

	// Same type as the entries of participantsRoles; nothing here puts the organizer into that
	// list or keeps it out.
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment organizer;

	// The work package, delivery object and milestone links are independent and each may be null;
	// no rule here ties them together.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	// Each list has its own explicitly named join table, so renaming the field does not change the
	// table name.
	@ManyToMany
	@JoinTable(name = "SCHEDULE_Event_participantsPersons")
	private List<CRM_Person> participantsPersons = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "SCHEDULE_Event_participantsRoles")
	private List<ORGANIZATION_Assignment> participantsRoles = new ArrayList<>();

	// preparetasks and followuptasks hold the same type in separate join tables, so one task may
	// appear in both.
	@ManyToMany
	@JoinTable(name = "SCHEDULE_Event_preparetasks")
	private List<TASK_Task> preparetasks = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "SCHEDULE_Event_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	// The calendar-bound named query tests membership in this collection with MEMBER OF.
	@ManyToMany
	@JoinTable(name = "SCHEDULE_Event_calendars")
	private List<SCHEDULE_Calendar> calendars = new ArrayList<>();

	public SCHEDULE_Event() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SCHEDULE_Event(boolean initDefaults) {
		// The list fields are initialized at declaration, so unlike ROLE_Member they are empty
		// lists even when initDefaults is false.
		super(initDefaults);
	}

	@Override
	public ORGANIZATION_Assignment getOrganizer() {
		return organizer;
	}

	@Override
	public void setOrganizer(ORGANIZATION_Assignment organizer) {
		this.organizer = organizer;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(PROJECT_WorkPackage workpackage) {
		this.workpackage = workpackage;
	}

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	@Override
	public void setDeliveryobject(PROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = deliveryobject;
	}

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	@Override
	public void setMilestone(PROJECT_Milestone milestone) {
		this.milestone = milestone;
	}

	@Override
	public List<CRM_Person> getParticipantsPersons() {
		return participantsPersons;
	}

	@Override
	public void setParticipantsPersons(List<CRM_Person> participantsPersons) {
		// Stores the given list reference itself; the caller's later changes to it become the
		// event's participants.
		this.participantsPersons = participantsPersons;
	}

	@Override
	public List<ORGANIZATION_Assignment> getParticipantsRoles() {
		return participantsRoles;
	}

	@Override
	public void setParticipantsRoles(List<ORGANIZATION_Assignment> participantsRoles) {
		this.participantsRoles = participantsRoles;
	}

	@Override
	public List<TASK_Task> getPreparetasks() {
		return preparetasks;
	}

	@Override
	public void setPreparetasks(List<TASK_Task> preparetasks) {
		this.preparetasks = preparetasks;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public List<SCHEDULE_Calendar> getCalendars() {
		return calendars;
	}

	@Override
	public void setCalendars(List<SCHEDULE_Calendar> calendars) {
		// Replaces the list object, which also changes what getForCalendars returns.
		this.calendars = calendars;
	}

	/** The calendars the event is entered in (the same as getCalendars). */
	@Override
	public List<SCHEDULE_Calendar> getForCalendars() {
		// Returns the same list object as getCalendars, so a change made through either getter
		// shows in both.
		return calendars;
	}
}
