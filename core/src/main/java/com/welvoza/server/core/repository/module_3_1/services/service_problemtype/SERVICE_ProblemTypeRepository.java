package com.welvoza.server.core.repository.module_3_1.services.service_problemtype;

import com.welvoza.server.core.domain.module_3_1.services.service_problemtype.SERVICE_ProblemType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ProblemType objects.
 */
public interface SERVICE_ProblemTypeRepository extends Repository<SERVICE_ProblemType, String> {
}
