package com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystemtype;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemtype.GOVERNANCE_EcoSystemType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_EcoSystemType objects.
 */
public interface GOVERNANCE_EcoSystemTypeRepository extends Repository<GOVERNANCE_EcoSystemType, String> {
}
