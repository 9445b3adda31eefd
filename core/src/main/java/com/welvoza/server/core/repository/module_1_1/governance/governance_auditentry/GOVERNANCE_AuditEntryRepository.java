package com.welvoza.server.core.repository.module_1_1.governance.governance_auditentry;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditEntry objects.
 */
public interface GOVERNANCE_AuditEntryRepository extends Repository<GOVERNANCE_AuditEntry, String> {
}
