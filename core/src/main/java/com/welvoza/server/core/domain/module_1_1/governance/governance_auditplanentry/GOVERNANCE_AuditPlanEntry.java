package com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
@Entity
@NamedQuery(name = "governance.auditPlanEntryWithEntry", query = "SELECT p FROM GOVERNANCE_AuditPlanEntry p WHERE :auditEntry MEMBER OF p.auditEntries AND (p.objdeleted IS NULL OR p.objdeleted = :objdeleted) ORDER BY p.objcreation")
public class GOVERNANCE_AuditPlanEntry extends BASE_Object implements IGOVERNANCE_AuditPlanEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	@ManyToMany
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditEntries")
	private List<GOVERNANCE_AuditEntry> auditEntries = new ArrayList<>();

	public GOVERNANCE_AuditPlanEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditPlanEntry(boolean initDefaults) {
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

	@Override
	public List<GOVERNANCE_AuditEntry> getAuditEntries() {
		return auditEntries;
	}

	@Override
	public void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries) {
		this.auditEntries = auditEntries;
	}
}
