package com.welvoza.server.core.domain.module_1_1.governance.governance_audit;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

/**
 * An audit of a given type.
 */
@Entity
public class GOVERNANCE_Audit extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_Audit {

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

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_auditPollResponses")
	private List<POLL_Response> auditPollResponses;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditPlanEntry forPlanEntry;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem auditEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment auditLead;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier auditSupplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_TechService auditTechService;

	private Integer currentnumber;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_findings")
	private List<GOVERNANCE_Finding> findings;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_followuptasks")
	private List<TASK_Task> followuptasks;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_measures")
	private List<RISK_Measure> measures;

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

	@Override
	public List<POLL_Response> getAuditPollResponses() {
		return auditPollResponses;
	}

	@Override
	public void setAuditPollResponses(List<POLL_Response> auditPollResponses) {
		this.auditPollResponses = auditPollResponses;
	}

	@Override
	public GOVERNANCE_AuditPlanEntry getForPlanEntry() {
		return forPlanEntry;
	}

	@Override
	public void setForPlanEntry(IGOVERNANCE_AuditPlanEntry forPlanEntry) {
		this.forPlanEntry = (GOVERNANCE_AuditPlanEntry) forPlanEntry;
	}

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public GOVERNANCE_EcoSystem getAuditEcoSystem() {
		return auditEcoSystem;
	}

	@Override
	public void setAuditEcoSystem(IGOVERNANCE_EcoSystem auditEcoSystem) {
		this.auditEcoSystem = (GOVERNANCE_EcoSystem) auditEcoSystem;
	}

	@Override
	public ORGANIZATION_Assignment getAuditLead() {
		return auditLead;
	}

	@Override
	public void setAuditLead(IORGANIZATION_Assignment auditLead) {
		this.auditLead = (ORGANIZATION_Assignment) auditLead;
	}

	@Override
	public ROLE_Supplier getAuditSupplier() {
		return auditSupplier;
	}

	@Override
	public void setAuditSupplier(IROLE_Supplier auditSupplier) {
		this.auditSupplier = (ROLE_Supplier) auditSupplier;
	}

	@Override
	public SERVICE_TechService getAuditTechService() {
		return auditTechService;
	}

	@Override
	public void setAuditTechService(ISERVICE_TechService auditTechService) {
		this.auditTechService = (SERVICE_TechService) auditTechService;
	}

	@Override
	public Integer getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(Integer currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public List<GOVERNANCE_Finding> getFindings() {
		return findings;
	}

	@Override
	public void setFindings(List<GOVERNANCE_Finding> findings) {
		this.findings = findings;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public List<RISK_Measure> getMeasures() {
		return measures;
	}

	@Override
	public void setMeasures(List<RISK_Measure> measures) {
		this.measures = measures;
	}

	@Override
	public String getAggrNodeId() {
		return aggrNode != null ? aggrNode.getId() : null;
	}
}
