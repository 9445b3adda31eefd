package com.welvoza.server.core.repository.module_3_1.risk.risk_causeassignment;

import com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment.RISK_CauseAssignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_CauseAssignment objects.
 */
public interface RISK_CauseAssignmentRepository extends Repository<RISK_CauseAssignment, String> {
}
