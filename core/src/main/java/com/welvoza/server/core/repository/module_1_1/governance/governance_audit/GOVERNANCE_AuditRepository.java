package com.welvoza.server.core.repository.module_1_1.governance.governance_audit;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Audit objects.
 */
public interface GOVERNANCE_AuditRepository extends Repository<GOVERNANCE_Audit, String> {
}
