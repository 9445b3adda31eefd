/*
 * Declares an IBASE_ObjectMLWithWorkflow plan that holds a list of concrete plan entries and a
 * plan type. The entry list is replaced only as a whole, with no add or remove declared. The type
 * is returned as the concrete class but set through its facade.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

/**
 * A plan of audits, with its entries and schedules.
 */
public interface IGOVERNANCE_AuditPlan extends IBASE_ObjectMLWithWorkflow {

	List<GOVERNANCE_AuditPlanEntry> getPlanEntries();

	void setPlanEntries(List<GOVERNANCE_AuditPlanEntry> planEntries);

	GOVERNANCE_AuditType getPlanType();

	void setPlanType(IGOVERNANCE_AuditType planType);
}
