package com.welvoza.server.core.repository.module_3_1.services.service_problem;

import com.welvoza.server.core.domain.module_3_1.services.service_problem.SERVICE_Problem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Problem objects.
 */
public interface SERVICE_ProblemRepository extends Repository<SERVICE_Problem, String> {
}
