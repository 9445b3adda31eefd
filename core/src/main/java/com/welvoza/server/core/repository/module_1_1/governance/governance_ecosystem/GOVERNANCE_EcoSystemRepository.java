package com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_EcoSystem objects.
 */
public interface GOVERNANCE_EcoSystemRepository extends Repository<GOVERNANCE_EcoSystem, String> {
}
