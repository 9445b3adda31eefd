/*
 * Maps persisted minutes tied lazily to a schedule event, a minute type, a project and a business
 * case, plus a many-to-many list of agenda items. The setters for the project and the business
 * case accept the facade interfaces and cast them to the entity classes, so only those entity
 * implementations can be stored. getForProjectId gives the related project's id, or null when no
 * project is set, so callers need no null check of their own.
 */
package com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minute.IMINUTES_Minute;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minutetype.MINUTES_MinuteType;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The minutes (notes) taken at an event.
 */
@Entity
public class MINUTES_Minute extends BASE_Object implements IMINUTES_Minute {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SCHEDULE_Event forEvent;

	@ManyToOne(fetch = FetchType.LAZY)
	private MINUTES_MinuteType minuteType;

	/**
	 * No constructor and no initializer creates this list, so agendaitems is null on every new
	 * instance until setAgendaitems is called or the entity is loaded.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<MINUTES_AgendaItem> agendaitems;

	public MINUTES_Minute() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public MINUTES_Minute(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SCHEDULE_Event getForEvent() {
		return forEvent;
	}

	@Override
	public void setForEvent(SCHEDULE_Event forEvent) {
		this.forEvent = forEvent;
	}

	@Override
	public MINUTES_MinuteType getMinuteType() {
		return minuteType;
	}

	@Override
	public void setMinuteType(MINUTES_MinuteType minuteType) {
		this.minuteType = minuteType;
	}

	@Override
	public List<MINUTES_AgendaItem> getAgendaitems() {
		// Returns the field itself, so the result can be null for a new instance and changes to it
		// change the entity.
		return agendaitems;
	}

	@Override
	public void setAgendaitems(List<MINUTES_AgendaItem> agendaitems) {
		this.agendaitems = agendaitems;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project forProject;

	@Override
	public PROJECT_Project getForProject() {
		return forProject;
	}

	@Override
	public void setForProject(IPROJECT_Project forProject) {
		// The cast throws ClassCastException for an IPROJECT_Project that is not a
		// PROJECT_Project, and null clears the project.
		this.forProject = (PROJECT_Project) forProject;
	}

	@Override
	public String getForProjectId() {
		// With no project set this returns null rather than throwing; with a project it returns
		// that project's getId result.
		return forProject != null ? forProject.getId() : null;
	}

	/** The business case the minute was taken for. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase forCase;

	public com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase getForCase() {
		return forCase;
	}

	public void setForCase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase forCase) {
		// The cast throws ClassCastException for an ICASE_BusinessCase that is not a
		// CASE_BusinessCase, and null clears the case.
		this.forCase = (com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase) forCase;
	}
}
