/*
 * Persistent audit schedule entity that adds one lazily loaded many-to-one link to an audit type
 * to what it inherits from its base class; the getter returns the concrete entity, while the
 * setter takes the facade interface and casts it.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditschedule;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditschedule.IGOVERNANCE_AuditSchedule;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

/**
 * A scheduled audit of an audit plan definition.
 */
@Entity
public class GOVERNANCE_AuditSchedule extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_AuditSchedule {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy, so the audit type row may be loaded only when this field is first accessed; many
	 * schedules may share one type.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	public GOVERNANCE_AuditSchedule() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditSchedule(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	@Override
	public void setAuditType(IGOVERNANCE_AuditType auditType) {
		// Any IGOVERNANCE_AuditType that is not a GOVERNANCE_AuditType throws ClassCastException
		// here; null passes the cast and clears the link.
		this.auditType = (GOVERNANCE_AuditType) auditType;
	}
}
