package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An audit of a given type.
 */
public interface IGOVERNANCE_Audit extends IBASE_Object {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	GOVERNANCE_AuditDefinition getAuditDefinition();

	void setAuditDefinition(GOVERNANCE_AuditDefinition auditDefinition);

	String getAuditDefinitionId();
}
