package com.welvoza.server.core.repository.module_1_1.governance.governance_criticality;

import com.welvoza.server.core.domain.module_1_1.governance.governance_criticality.GOVERNANCE_Criticality;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Criticality objects.
 */
public interface GOVERNANCE_CriticalityRepository extends Repository<GOVERNANCE_Criticality, String> {
}
