package com.welvoza.server.core.repository.module_3_1.services.service_incident;

import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Incident objects.
 */
public interface SERVICE_IncidentRepository extends Repository<SERVICE_Incident, String> {
}
