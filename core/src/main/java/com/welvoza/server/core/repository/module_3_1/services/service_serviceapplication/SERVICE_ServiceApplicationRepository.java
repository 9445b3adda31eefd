package com.welvoza.server.core.repository.module_3_1.services.service_serviceapplication;

import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ServiceApplication objects.
 */
public interface SERVICE_ServiceApplicationRepository extends Repository<SERVICE_ServiceApplication, String> {
}
