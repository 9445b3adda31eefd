/*
 * Declares an IBASE_ObjectMLWithWorkflow object whose only own member is an audit type, returned
 * as the concrete class and set through its facade, with no Id getter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditschedule;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

/**
 * A scheduled audit of an audit plan definition.
 */
public interface IGOVERNANCE_AuditSchedule extends IBASE_ObjectMLWithWorkflow {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(IGOVERNANCE_AuditType auditType);
}
