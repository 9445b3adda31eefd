/*
 * Persists an incident as a SERVICE_ItemBase subclass that adds one lazily loaded incident type
 * reference. Five named queries select incidents by state group, overdue date, assignee or
 * affected service, and each applies the same objdeleted condition.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_incident;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incidenttype.ISERVICE_IncidentType;
import com.welvoza.server.core.domain.module_3_1.services.service_incidenttype.SERVICE_IncidentType;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_3_1.services.service_itembase.SERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;

import javax.persistence.Entity;

/**
 * An incident in service management.
 */
@NamedQueries({
		// service.incidentsOverdue keeps rows whose dueDate is before :checkForDate and sorts by
		// dueDate ascending, so the longest overdue comes first; the other list queries sort by
		// objlastmodified descending. service.incidentsForAffectedServices left-joins both service
		// lists, so an incident with 2 affected services and 3 tech services yields up to 6 joined
		// rows, which DISTINCT collapses into one. That query has no ORDER BY.
		@NamedQuery(name = "service.incidents", query = "SELECT x FROM SERVICE_Incident x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.incidentsall", query = "SELECT x FROM SERVICE_Incident x WHERE (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.incidentsOverdue", query = "SELECT x FROM SERVICE_Incident x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND x.dueDate < :checkForDate AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.dueDate"),
		@NamedQuery(name = "service.incidentsfilterbymy", query = "SELECT x FROM SERVICE_Incident x WHERE x.assignedToAssignment IN (:myAssignments) AND x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.incidentsForAffectedServices", query = "SELECT DISTINCT x FROM SERVICE_Incident x LEFT JOIN x.affectedServices s LEFT JOIN x.affectedTechServices t WHERE (s = :service OR t = :techService) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted)")
})
@Entity
public class SERVICE_Incident extends SERVICE_ItemBase implements ISERVICE_Incident {

	private static final long serialVersionUID = 1L;

	public SERVICE_Incident() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Incident(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_IncidentType incidentType;

	@Override
	public SERVICE_IncidentType getIncidentType() {
		return incidentType;
	}

	@Override
	public void setIncidentType(ISERVICE_IncidentType incidentType) {
		// Because of the cast, only a SERVICE_IncidentType, or null to clear the type, can be
		// stored; any other ISERVICE_IncidentType implementation throws ClassCastException.
		this.incidentType = (SERVICE_IncidentType) incidentType;
	}
}
