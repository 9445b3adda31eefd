package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditdefinition.GOVERNANCE_AuditDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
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
public interface IGOVERNANCE_Audit extends IBASE_ObjectMLWithWorkflow {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	GOVERNANCE_AuditDefinition getAuditDefinition();

	void setAuditDefinition(GOVERNANCE_AuditDefinition auditDefinition);

	String getAuditDefinitionId();

	List<POLL_Response> getAuditPollResponses();

	void setAuditPollResponses(List<POLL_Response> auditPollResponses);

	GOVERNANCE_AuditPlanEntry getForPlanEntry();

	void setForPlanEntry(IGOVERNANCE_AuditPlanEntry forPlanEntry);

	KPI_MetricAssignment getAggrNode();

	void setAggrNode(IKPI_MetricAssignment aggrNode);

	GOVERNANCE_EcoSystem getAuditEcoSystem();

	void setAuditEcoSystem(IGOVERNANCE_EcoSystem auditEcoSystem);

	ORGANIZATION_Assignment getAuditLead();

	void setAuditLead(IORGANIZATION_Assignment auditLead);

	ROLE_Supplier getAuditSupplier();

	void setAuditSupplier(IROLE_Supplier auditSupplier);

	SERVICE_TechService getAuditTechService();

	void setAuditTechService(ISERVICE_TechService auditTechService);

	Integer getCurrentnumber();

	void setCurrentnumber(Integer currentnumber);

	List<GOVERNANCE_Finding> getFindings();

	void setFindings(List<GOVERNANCE_Finding> findings);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	List<RISK_Measure> getMeasures();

	void setMeasures(List<RISK_Measure> measures);

	String getAggrNodeId();
}
