package com.welvoza.server.core.facade.domain.module_3_1.services.service_incidenttype;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

/**
 * A type of incident, with its tags.
 */
public interface ISERVICE_IncidentType extends ISERVICE_TypeBase {
}
