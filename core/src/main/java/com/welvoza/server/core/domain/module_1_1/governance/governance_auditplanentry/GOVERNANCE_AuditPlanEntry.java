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
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditdefinition.IGOVERNANCE_AuditDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import java.util.Date;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
@Entity
@NamedQuery(name = "governance.auditPlanEntryWithEntry", query = "SELECT p FROM GOVERNANCE_AuditPlanEntry p WHERE :auditEntry MEMBER OF p.auditEntries AND (p.objdeleted IS NULL OR p.objdeleted = :objdeleted) ORDER BY p.objcreation")
public class GOVERNANCE_AuditPlanEntry extends BASE_Object implements IGOVERNANCE_AuditPlanEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditDefinition auditDefinition;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditEcoSystems")
	private List<GOVERNANCE_EcoSystem> auditEcoSystems;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment auditLead;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditSchedules")
	private List<GOVERNANCE_Audit> auditSchedules;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditServices")
	private List<SERVICE_Service> auditServices;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditTechServices")
	private List<SERVICE_TechService> auditTechServices;

	private Date planIntervalStart;

	@Enumerated(EnumType.STRING)
	private DTX_updateinterval plannedInterval;

	private Integer plannedIntervalEvery;

	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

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

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public GOVERNANCE_AuditDefinition getAuditDefinition() {
		return auditDefinition;
	}

	@Override
	public void setAuditDefinition(IGOVERNANCE_AuditDefinition auditDefinition) {
		this.auditDefinition = (GOVERNANCE_AuditDefinition) auditDefinition;
	}

	@Override
	public List<GOVERNANCE_EcoSystem> getAuditEcoSystems() {
		return auditEcoSystems;
	}

	@Override
	public void setAuditEcoSystems(List<GOVERNANCE_EcoSystem> auditEcoSystems) {
		this.auditEcoSystems = auditEcoSystems;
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
	public List<GOVERNANCE_Audit> getAuditSchedules() {
		return auditSchedules;
	}

	@Override
	public void setAuditSchedules(List<GOVERNANCE_Audit> auditSchedules) {
		this.auditSchedules = auditSchedules;
	}

	@Override
	public List<SERVICE_Service> getAuditServices() {
		return auditServices;
	}

	@Override
	public void setAuditServices(List<SERVICE_Service> auditServices) {
		this.auditServices = auditServices;
	}

	@Override
	public List<SERVICE_TechService> getAuditTechServices() {
		return auditTechServices;
	}

	@Override
	public void setAuditTechServices(List<SERVICE_TechService> auditTechServices) {
		this.auditTechServices = auditTechServices;
	}

	@Override
	public Date getPlanIntervalStart() {
		return planIntervalStart;
	}

	@Override
	public void setPlanIntervalStart(Date planIntervalStart) {
		this.planIntervalStart = planIntervalStart;
	}

	@Override
	public DTX_updateinterval getPlannedInterval() {
		return plannedInterval;
	}

	@Override
	public void setPlannedInterval(DTX_updateinterval plannedInterval) {
		this.plannedInterval = plannedInterval;
	}

	@Override
	public Integer getPlannedIntervalEvery() {
		return plannedIntervalEvery;
	}

	@Override
	public void setPlannedIntervalEvery(Integer plannedIntervalEvery) {
		this.plannedIntervalEvery = plannedIntervalEvery;
	}

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}

	@Override
	public String getAggrNodeId() {
		return aggrNode != null ? aggrNode.getId() : null;
	}
}
