package com.welvoza.server.core.repository.module_3_1.services.service_techservice;

import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_TechService objects.
 */
public interface SERVICE_TechServiceRepository extends Repository<SERVICE_TechService, String> {
}
