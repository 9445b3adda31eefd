package com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystemrelation;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_EcoSystemRelation objects.
 */
public interface GOVERNANCE_EcoSystemRelationRepository extends Repository<GOVERNANCE_EcoSystemRelation, String> {
}
