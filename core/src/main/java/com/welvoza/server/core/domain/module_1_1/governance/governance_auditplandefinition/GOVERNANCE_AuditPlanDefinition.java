/*
 * Persists an audit plan definition as a JPA entity: a lazy audit type plus lazy lists of process
 * artefacts, audit plans and report templates, each in its own named join table. Audits and plan
 * entries point at this entity through their auditDefinition fields, while its auditPlans list
 * links plans, which carry no link back.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditplandefinition;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import java.util.ArrayList;

/**
 * The definition an audit plan is made from: its audit type, interval and scope.
 */
@Entity
public class GOVERNANCE_AuditPlanDefinition extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_AuditPlanDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * Lists start empty through their initializers, even for an example instance built with
	 * initDefaults false, and the getters hand out the live lists.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanDefinition_auditArtefacts")
	private List<PROCESS_Artefact> auditArtefacts = new ArrayList<>();

	/**
	 * Holds plans directly; there is no add method, so callers change the returned list or replace
	 * it with setAuditPlans.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanDefinition_auditPlans")
	private List<GOVERNANCE_AuditPlan> auditPlans = new ArrayList<>();

	/**
	 * One type per definition; plan entries and audits also hold their own type, and nothing here
	 * keeps them equal.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	/**
	 * Uses the join table GOVERNANCE_AuditPlanDefinition_planReports, separate from the one
	 * GOVERNANCE_AuditDefinition uses for its own planReports.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanDefinition_planReports")
	private List<REPORTS_ReportTemplate> planReports = new ArrayList<>();

	public GOVERNANCE_AuditPlanDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditPlanDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<PROCESS_Artefact> getAuditArtefacts() {
		return auditArtefacts;
	}

	@Override
	public void setAuditArtefacts(List<PROCESS_Artefact> auditArtefacts) {
		this.auditArtefacts = auditArtefacts;
	}

	@Override
	public List<GOVERNANCE_AuditPlan> getAuditPlans() {
		return auditPlans;
	}

	@Override
	public void setAuditPlans(List<GOVERNANCE_AuditPlan> auditPlans) {
		this.auditPlans = auditPlans;
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	/**
	 * Casts the interface argument; only a GOVERNANCE_AuditType or null avoids ClassCastException.
	 */
	@Override
	public void setAuditType(IGOVERNANCE_AuditType auditType) {
		this.auditType = (GOVERNANCE_AuditType) auditType;
	}

	@Override
	public List<REPORTS_ReportTemplate> getPlanReports() {
		return planReports;
	}

	@Override
	public void setPlanReports(List<REPORTS_ReportTemplate> planReports) {
		this.planReports = planReports;
	}
}
