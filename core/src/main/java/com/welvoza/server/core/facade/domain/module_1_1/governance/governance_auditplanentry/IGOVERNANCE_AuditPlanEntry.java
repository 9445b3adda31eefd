package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
public interface IGOVERNANCE_AuditPlanEntry extends IBASE_Object {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	List<GOVERNANCE_AuditEntry> getAuditEntries();

	void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries);
}
