/*
 * Declares the accessors of minutes: the event they record, their type, their agenda items and the
 * project they belong to. Three of the four setters take the same concrete domain type their
 * getter returns. setForProject instead takes the IPROJECT_Project facade, and only the project
 * has an id getter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minute;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minutetype.MINUTES_MinuteType;

import java.util.List;

/**
 * The minutes (notes) taken at an event.
 */
public interface IMINUTES_Minute extends IBASE_Object {

	SCHEDULE_Event getForEvent();

	void setForEvent(SCHEDULE_Event forEvent);

	MINUTES_MinuteType getMinuteType();

	void setMinuteType(MINUTES_MinuteType minuteType);

	/**
	 * Each agenda item in the list carries its own sort order.
	 */
	List<MINUTES_AgendaItem> getAgendaitems();

	void setAgendaitems(List<MINUTES_AgendaItem> agendaitems);

	PROJECT_Project getForProject();

	void setForProject(IPROJECT_Project forProject);

	/**
	 * There is no matching setter for the project id.
	 */
	String getForProjectId();
}
