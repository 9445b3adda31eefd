package com.welvoza.server.core.repository.module_1_1.governance.governance_auditdefinition;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditDefinition objects.
 */
public interface GOVERNANCE_AuditDefinitionRepository extends Repository<GOVERNANCE_AuditDefinition, String> {
}
