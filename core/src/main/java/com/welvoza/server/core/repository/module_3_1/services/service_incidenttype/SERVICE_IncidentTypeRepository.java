package com.welvoza.server.core.repository.module_3_1.services.service_incidenttype;

import com.welvoza.server.core.domain.module_3_1.services.service_incidenttype.SERVICE_IncidentType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_IncidentType objects.
 */
public interface SERVICE_IncidentTypeRepository extends Repository<SERVICE_IncidentType, String> {
}
