package com.welvoza.server.core.repository.module_3_1.services.service_containerrelation;

import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ContainerRelation objects.
 */
public interface SERVICE_ContainerRelationRepository extends Repository<SERVICE_ContainerRelation, String> {
}
