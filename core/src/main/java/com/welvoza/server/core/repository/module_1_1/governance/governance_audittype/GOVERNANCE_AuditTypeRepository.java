package com.welvoza.server.core.repository.module_1_1.governance.governance_audittype;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditType objects.
 */
public interface GOVERNANCE_AuditTypeRepository extends Repository<GOVERNANCE_AuditType, String> {
}
