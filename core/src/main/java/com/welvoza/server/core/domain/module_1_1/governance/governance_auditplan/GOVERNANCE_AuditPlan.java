/*
 * Persists an audit plan as a JPA entity with a lazy list of plan entries in its own join table
 * and a lazy link to an audit type. setPlanType casts its interface argument to
 * GOVERNANCE_AuditType, so only that class or null may be passed.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import java.util.ArrayList;

/**
 * A plan of audits, with its entries and schedules.
 */
@Entity
public class GOVERNANCE_AuditPlan extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_AuditPlan {

	private static final long serialVersionUID = 1L;

	/**
	 * Many-to-many, so one entry can belong to several plans; the entry holds no link back to its
	 * plans, and the list is live, so changes made through getPlanEntries are stored with the plan
	 * on flush.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlan_planEntries")
	private List<GOVERNANCE_AuditPlanEntry> planEntries = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType planType;

	public GOVERNANCE_AuditPlan() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditPlan(boolean initDefaults) {
		// The list is created by its initializer whatever initDefaults is.
		super(initDefaults);
	}

	@Override
	public List<GOVERNANCE_AuditPlanEntry> getPlanEntries() {
		return planEntries;
	}

	@Override
	public void setPlanEntries(List<GOVERNANCE_AuditPlanEntry> planEntries) {
		this.planEntries = planEntries;
	}

	@Override
	public GOVERNANCE_AuditType getPlanType() {
		return planType;
	}

	@Override
	public void setPlanType(IGOVERNANCE_AuditType planType) {
		this.planType = (GOVERNANCE_AuditType) planType;
	}
}
