package com.welvoza.server.core.repository.module_1_1.governance.governance_criteria;

import com.welvoza.server.core.domain.module_1_1.governance.governance_criteria.GOVERNANCE_Criteria;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Criteria objects.
 */
public interface GOVERNANCE_CriteriaRepository extends Repository<GOVERNANCE_Criteria, String> {
}
