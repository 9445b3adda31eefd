/*
 * Declares an eco system base object. It links a supplier, an owner assignment, a service level
 * agreement, a type, an aggregation node and an execution store used as calcSource, and holds
 * lists of relations, audit entries, audit plan entries, follow-up tasks and measures. Measures
 * are the only list with add and remove; every other list is read and replaced as a whole. Getters
 * return concrete domain classes, and the single-link setters take facade types except
 * setSupplier.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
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
public interface IGOVERNANCE_EcoSystem extends IBASE_Object {

	ROLE_Supplier getSupplier();

	/**
	 * Takes the concrete ROLE_Supplier, unlike the other single-link setters here; getSupplierId
	 * gives its id and has no setter.
	 */
	void setSupplier(ROLE_Supplier supplier);

	KPI_MetricAssignment getEcoSystemAggrNode();

	/**
	 * Takes the facade; the getter's name carries the EcoSystem prefix, unlike getAggrNode on
	 * audits and plan entries.
	 */
	void setEcoSystemAggrNode(IKPI_MetricAssignment ecoSystemAggrNode);

	/**
	 * Read and replaced only as a whole; IGOVERNANCE_EcoSystemRelation carries its own supplier,
	 * separate from the one above.
	 */
	List<GOVERNANCE_EcoSystemRelation> getEcoSystemRelations();

	void setEcoSystemRelations(List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations);

	String getSupplierId();

	/**
	 * Both audit lists, entries and plan entries, have only a getter and a whole-list setter, with
	 * no add or remove declared.
	 */
	List<GOVERNANCE_AuditEntry> getAuditEntries();

	void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries);

	List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntries();

	void setAuditPlanEntries(List<GOVERNANCE_AuditPlanEntry> auditPlanEntries);

	ORGANIZATION_Assignment getEcoSystemOwner();

	void setEcoSystemOwner(IORGANIZATION_Assignment ecoSystemOwner);

	/**
	 * Written with fully qualified names: the getter returns the concrete agreement class from the
	 * domain package, and the setter takes its facade.
	 */
	com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement getEcoSystemSla();

	void setEcoSystemSla(com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement ecoSystemSla);

	GOVERNANCE_EcoSystemType getEcoSystemType();

	void setEcoSystemType(IGOVERNANCE_EcoSystemType ecoSystemType);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	PROCEX_ExecutionStore getCalcSource();

	/**
	 * Takes the facade IPROCEX_ExecutionStore; the getter returns the concrete
	 * PROCEX_ExecutionStore.
	 */
	void setCalcSource(IPROCEX_ExecutionStore calcSource);

	List<RISK_Measure> getMeasures();

	void setMeasures(List<RISK_Measure> measures);

	/**
	 * Take the facade IRISK_Measure, while getMeasures and setMeasures use concrete RISK_Measure.
	 */
	void addMeasures(IRISK_Measure item);

	void removeMeasures(IRISK_Measure item);
}
