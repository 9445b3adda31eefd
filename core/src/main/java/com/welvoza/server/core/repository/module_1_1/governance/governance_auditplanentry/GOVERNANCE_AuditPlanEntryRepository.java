package com.welvoza.server.core.repository.module_1_1.governance.governance_auditplanentry;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditPlanEntry objects.
 */
public interface GOVERNANCE_AuditPlanEntryRepository extends Repository<GOVERNANCE_AuditPlanEntry, String> {
}
