/*
 * Persists an audit definition as a JPA entity that names one audit type and a list of report
 * templates, kept in the join table GOVERNANCE_AuditDefinition_planReports. GOVERNANCE_Audit's
 * auditDefinition field points at GOVERNANCE_AuditPlanDefinition, not at this class.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditdefinition.IGOVERNANCE_AuditDefinition;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import java.util.ArrayList;


/**
 * The definition audits are planned and held by: the type of its audits.
 */
@Entity
public class GOVERNANCE_AuditDefinition extends BASE_Object implements IGOVERNANCE_AuditDefinition {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	/**
	 * Separate from the plan definition's planReports, which uses its own join table, so templates
	 * linked here do not appear there.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditDefinition_planReports")
	private List<REPORTS_ReportTemplate> planReports = new ArrayList<>();

	public GOVERNANCE_AuditDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	/**
	 * Takes the entity class directly, without the interface cast used by the plan definition's
	 * setter.
	 */
	@Override
	public void setAuditType(GOVERNANCE_AuditType auditType) {
		this.auditType = auditType;
	}

	/**
	 * Gives the type's id, or null when no type is set, without handing out the type entity.
	 */
	@Override
	public String getAuditTypeId() {
		return auditType != null ? auditType.getId() : null;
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
