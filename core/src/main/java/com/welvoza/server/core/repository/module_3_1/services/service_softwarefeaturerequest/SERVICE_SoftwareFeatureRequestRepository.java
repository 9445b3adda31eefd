package com.welvoza.server.core.repository.module_3_1.services.service_softwarefeaturerequest;

import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeaturerequest.SERVICE_SoftwareFeatureRequest;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_SoftwareFeatureRequest objects.
 */
public interface SERVICE_SoftwareFeatureRequestRepository extends Repository<SERVICE_SoftwareFeatureRequest, String> {
}
