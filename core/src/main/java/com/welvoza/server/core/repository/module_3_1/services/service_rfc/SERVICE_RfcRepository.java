package com.welvoza.server.core.repository.module_3_1.services.service_rfc;

import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Rfc objects.
 */
public interface SERVICE_RfcRepository extends Repository<SERVICE_Rfc, String> {
}
