/*
 * Persists a service event as a SERVICE_ItemBase subclass that declares no fields of its own, so
 * everything it stores is inherited. Its three named queries list events for overview screens.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_event;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.domain.module_3_1.services.service_itembase.SERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;

import javax.persistence.Entity;

/**
 * An event of service management (an alert, a monitoring message …) with its checklist.
 */
@NamedQueries({
		// All three queries keep rows whose objdeleted is null or equals :objdeleted, and sort the
		// most recently modified first. service.events also drops rows whose currentstategroup is
		// in :excludeStateGroupsList, and service.eventsfilterbymy additionally keeps only rows
		// whose assignedToAssignment is one of :myAssignments. The caller must bind every
		// parameter the chosen query names.
		@NamedQuery(name = "service.events", query = "SELECT x FROM SERVICE_Event x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.eventsall", query = "SELECT x FROM SERVICE_Event x WHERE (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.eventsfilterbymy", query = "SELECT x FROM SERVICE_Event x WHERE x.assignedToAssignment IN (:myAssignments) AND x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC")
})
@Entity
public class SERVICE_Event extends SERVICE_ItemBase implements ISERVICE_Event {

	private static final long serialVersionUID = 1L;

	public SERVICE_Event() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Event(boolean initDefaults) {
		super(initDefaults);
	}
}
