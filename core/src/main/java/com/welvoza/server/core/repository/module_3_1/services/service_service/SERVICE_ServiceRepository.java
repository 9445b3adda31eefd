package com.welvoza.server.core.repository.module_3_1.services.service_service;

import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Service objects.
 */
public interface SERVICE_ServiceRepository extends Repository<SERVICE_Service, String> {
}
