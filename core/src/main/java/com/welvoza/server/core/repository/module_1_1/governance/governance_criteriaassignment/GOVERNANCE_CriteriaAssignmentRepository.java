package com.welvoza.server.core.repository.module_1_1.governance.governance_criteriaassignment;

import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_CriteriaAssignment objects.
 */
public interface GOVERNANCE_CriteriaAssignmentRepository extends Repository<GOVERNANCE_CriteriaAssignment, String> {
}
