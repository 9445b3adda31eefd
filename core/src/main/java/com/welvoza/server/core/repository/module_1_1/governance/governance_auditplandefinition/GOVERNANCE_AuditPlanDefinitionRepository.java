package com.welvoza.server.core.repository.module_1_1.governance.governance_auditplandefinition;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplandefinition.GOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditPlanDefinition objects.
 */
public interface GOVERNANCE_AuditPlanDefinitionRepository extends Repository<GOVERNANCE_AuditPlanDefinition, String> {
}
