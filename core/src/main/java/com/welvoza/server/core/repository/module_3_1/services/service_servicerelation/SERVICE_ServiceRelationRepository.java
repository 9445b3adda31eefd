package com.welvoza.server.core.repository.module_3_1.services.service_servicerelation;

import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ServiceRelation objects.
 */
public interface SERVICE_ServiceRelationRepository extends Repository<SERVICE_ServiceRelation, String> {
}
