/*
 * Declares the calendar event facade on top of ISCHEDULE_EventBase. It holds an organizer, the
 * work package, delivery object or milestone the event relates to, participants as persons and as
 * assignments, tasks to prepare and follow up, and the calendars the event appears in. Getters and
 * setters here all use domain classes, and lists are set as a whole.
 */
package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;

import java.util.List;

/**
 * A calendar event: organizer, participants, calendars, the case or project it belongs to and the tasks before and after it.
 */
public interface ISCHEDULE_Event extends ISCHEDULE_EventBase {

	/**
	 * The organizer is an organization assignment, not a person.
	 */
	ORGANIZATION_Assignment getOrganizer();

	void setOrganizer(ORGANIZATION_Assignment organizer);

	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(PROJECT_WorkPackage workpackage);

	PROJECT_DeliveryObject getDeliveryobject();

	void setDeliveryobject(PROJECT_DeliveryObject deliveryobject);

	PROJECT_Milestone getMilestone();

	void setMilestone(PROJECT_Milestone milestone);

	/**
	 * Participants can be named in two ways, as persons or as organization assignments, each kept
	 * in its own list.
	 */
	List<CRM_Person> getParticipantsPersons();

	void setParticipantsPersons(List<CRM_Person> participantsPersons);

	List<ORGANIZATION_Assignment> getParticipantsRoles();

	void setParticipantsRoles(List<ORGANIZATION_Assignment> participantsRoles);

	/**
	 * Tasks before the event and tasks after it are kept in two separate lists.
	 */
	List<TASK_Task> getPreparetasks();

	void setPreparetasks(List<TASK_Task> preparetasks);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	/**
	 * getForCalendars below has no setter of its own, so calendars are changed only through
	 * setCalendars.
	 */
	List<SCHEDULE_Calendar> getCalendars();

	void setCalendars(List<SCHEDULE_Calendar> calendars);

	/** The calendars the event is entered in; the same as getCalendars. */
	List<SCHEDULE_Calendar> getForCalendars();
}
