package com.welvoza.server.core.repository.module_1_1.governance.governance_auditschedule;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditschedule.GOVERNANCE_AuditSchedule;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_AuditSchedule objects.
 */
public interface GOVERNANCE_AuditScheduleRepository extends Repository<GOVERNANCE_AuditSchedule, String> {
}
