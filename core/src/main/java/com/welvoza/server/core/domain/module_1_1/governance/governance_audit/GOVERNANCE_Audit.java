package com.welvoza.server.core.domain.module_1_1.governance.governance_audit;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An audit of a given type.
 */
@Entity
public class GOVERNANCE_Audit extends BASE_Object implements IGOVERNANCE_Audit {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	public GOVERNANCE_Audit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Audit(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	@Override
	public void setAuditType(GOVERNANCE_AuditType auditType) {
		this.auditType = auditType;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditDefinition auditDefinition;

	@Override
	public GOVERNANCE_AuditDefinition getAuditDefinition() {
		return auditDefinition;
	}

	@Override
	public void setAuditDefinition(GOVERNANCE_AuditDefinition auditDefinition) {
		this.auditDefinition = auditDefinition;
	}

	@Override
	public String getAuditDefinitionId() {
		return auditDefinition != null ? auditDefinition.getId() : null;
	}
}
