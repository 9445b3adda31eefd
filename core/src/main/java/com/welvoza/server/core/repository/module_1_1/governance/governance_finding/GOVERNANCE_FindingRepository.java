package com.welvoza.server.core.repository.module_1_1.governance.governance_finding;

import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Finding objects.
 */
public interface GOVERNANCE_FindingRepository extends Repository<GOVERNANCE_Finding, String> {
}
