/*
 * Narrows a service event to an incident by adding only an incident type. Everything else,
 * including follow-ups and the checklist, comes from ISERVICE_Event.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_incident;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_incidenttype.ISERVICE_IncidentType;
import com.welvoza.server.core.domain.module_3_1.services.service_incidenttype.SERVICE_IncidentType;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;

/**
 * An incident in service management.
 */
public interface ISERVICE_Incident extends ISERVICE_Event {

	SERVICE_IncidentType getIncidentType();

	void setIncidentType(ISERVICE_IncidentType incidentType);
}
