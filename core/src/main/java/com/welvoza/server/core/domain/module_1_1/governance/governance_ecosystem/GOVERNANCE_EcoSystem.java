/*
 * Persistent ecosystem entity that uses lazy many-to-one links to tie together a supplier, a KPI
 * metric assignment, an owner assignment, a service level agreement, a type and an execution
 * store. It also holds many-to-many lists of relations, audit entries, audit plan entries,
 * follow-up tasks and risk measures. Most setters take facade interfaces and cast them to concrete
 * entities, while setSupplier takes the concrete type directly. The relation list is created only
 * by the constructor given true, whereas the other lists start empty under every constructor. Only
 * the measures list has add and remove helpers, and these skip nulls and duplicates.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import javax.persistence.JoinTable;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contract.ICONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemtype.GOVERNANCE_EcoSystemType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemtype.IGOVERNANCE_EcoSystemType;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;

/**
 * An ecosystem (a system and its relations) under an aggregation model node, with its main supplier.
 */
@Entity
public class GOVERNANCE_EcoSystem extends BASE_Object implements IGOVERNANCE_EcoSystem {

	private static final long serialVersionUID = 1L;

	/**
	 * Set directly as ROLE_Supplier, so no cast can fail in setSupplier.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment ecoSystemAggrNode;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations;

	/**
	 * Explicit join table names keep each list in its own table; audit entries and audit plan
	 * entries start empty.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_EcoSystem_auditEntries")
	private List<GOVERNANCE_AuditEntry> auditEntries = new ArrayList<>();

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_EcoSystem_auditPlanEntries")
	private List<GOVERNANCE_AuditPlanEntry> auditPlanEntries = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment ecoSystemOwner;

	@ManyToOne(fetch = FetchType.LAZY)
	private com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement ecoSystemSla;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystemType ecoSystemType;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_EcoSystem_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ExecutionStore calcSource;

	public GOVERNANCE_EcoSystem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_EcoSystem(boolean initDefaults) {
		super(initDefaults);
		// Only a defaulted instance gets an empty relation list; with false the list stays null.
		if (initDefaults) {
			this.ecoSystemRelations = new ArrayList<>();
		}
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(ROLE_Supplier supplier) {
		this.supplier = supplier;
	}

	@Override
	public KPI_MetricAssignment getEcoSystemAggrNode() {
		return ecoSystemAggrNode;
	}

	@Override
	public void setEcoSystemAggrNode(IKPI_MetricAssignment ecoSystemAggrNode) {
		// The cast throws ClassCastException for any IKPI_MetricAssignment that is not a
		// KPI_MetricAssignment, and null clears the link; the other facade-typed setters below
		// follow the same rule.
		this.ecoSystemAggrNode = (KPI_MetricAssignment) ecoSystemAggrNode;
	}

	@Override
	public List<GOVERNANCE_EcoSystemRelation> getEcoSystemRelations() {
		// May return null, because the field has no initializer and only the constructor given
		// true fills it.
		return ecoSystemRelations;
	}

	@Override
	public void setEcoSystemRelations(List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations) {
		this.ecoSystemRelations = ecoSystemRelations;
	}

	@Override
	public String getSupplierId() {
		// Returns null when no supplier is set, otherwise the supplier's id.
		return supplier != null ? supplier.getId() : null;
	}

	@Override
	public List<GOVERNANCE_AuditEntry> getAuditEntries() {
		return auditEntries;
	}

	@Override
	public void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries) {
		// Stores the given list, not a copy, so later changes to it are seen by this entity.
		this.auditEntries = auditEntries;
	}

	@Override
	public List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntries() {
		return auditPlanEntries;
	}

	@Override
	public void setAuditPlanEntries(List<GOVERNANCE_AuditPlanEntry> auditPlanEntries) {
		this.auditPlanEntries = auditPlanEntries;
	}

	@Override
	public ORGANIZATION_Assignment getEcoSystemOwner() {
		return ecoSystemOwner;
	}

	@Override
	public void setEcoSystemOwner(IORGANIZATION_Assignment ecoSystemOwner) {
		this.ecoSystemOwner = (ORGANIZATION_Assignment) ecoSystemOwner;
	}

	@Override
	public com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement getEcoSystemSla() {
		return ecoSystemSla;
	}

	@Override
	public void setEcoSystemSla(com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement ecoSystemSla) {
		this.ecoSystemSla = (com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement) ecoSystemSla;
	}

	@Override
	public GOVERNANCE_EcoSystemType getEcoSystemType() {
		return ecoSystemType;
	}

	@Override
	public void setEcoSystemType(IGOVERNANCE_EcoSystemType ecoSystemType) {
		this.ecoSystemType = (GOVERNANCE_EcoSystemType) ecoSystemType;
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
	public PROCEX_ExecutionStore getCalcSource() {
		return calcSource;
	}

	@Override
	public void setCalcSource(IPROCEX_ExecutionStore calcSource) {
		this.calcSource = (PROCEX_ExecutionStore) calcSource;
	}

	/**
	 * Risk measures are kept in join table GOVERNANCE_EcoSystem_measures; the list starts empty.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_EcoSystem_measures")
	private List<RISK_Measure> measures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getMeasures() {
		return measures;
	}

	@Override
	public void setMeasures(List<RISK_Measure> measures) {
		this.measures = measures;
	}

	@Override
	public void addMeasures(IRISK_Measure item) {
		// Recreates the list when setMeasures has left it null, so adding never fails for lack of
		// a list.
		if (measures == null) {
			measures = new ArrayList<>();
		}
		// Skips null and any item already present by equals: adding measure M to [M] leaves [M],
		// and adding N then gives [M, N]. Items must be RISK_Measure, or the cast throws
		// ClassCastException.
		if (item != null && !measures.contains(item)) {
			measures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeMeasures(IRISK_Measure item) {
		if (measures != null) {
			// Removes only the first equal element; a missing item or a null list leaves
			// everything unchanged.
			measures.remove(item);
		}
	}
}
