package com.welvoza.server.core.repository.module_3_1.services.service_severity;

import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Severity objects.
 */
public interface SERVICE_SeverityRepository extends Repository<SERVICE_Severity, String> {
}
