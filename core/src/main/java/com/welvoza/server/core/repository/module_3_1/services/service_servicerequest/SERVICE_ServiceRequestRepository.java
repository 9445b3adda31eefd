package com.welvoza.server.core.repository.module_3_1.services.service_servicerequest;

import com.welvoza.server.core.domain.module_3_1.services.service_servicerequest.SERVICE_ServiceRequest;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ServiceRequest objects.
 */
public interface SERVICE_ServiceRequestRepository extends Repository<SERVICE_ServiceRequest, String> {
}
