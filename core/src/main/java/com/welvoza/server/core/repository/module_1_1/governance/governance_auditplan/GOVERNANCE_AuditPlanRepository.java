package com.welvoza.server.core.repository.module_1_1.governance.governance_auditplan;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditPlan objects.
 */
public interface GOVERNANCE_AuditPlanRepository extends Repository<GOVERNANCE_AuditPlan, String> {
}
