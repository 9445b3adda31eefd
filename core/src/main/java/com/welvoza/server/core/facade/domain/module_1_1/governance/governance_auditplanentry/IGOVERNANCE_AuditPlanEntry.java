package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;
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
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
public interface IGOVERNANCE_AuditPlanEntry extends IBASE_Object {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	List<GOVERNANCE_AuditEntry> getAuditEntries();

	void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries);

	KPI_MetricAssignment getAggrNode();

	void setAggrNode(IKPI_MetricAssignment aggrNode);

	GOVERNANCE_AuditDefinition getAuditDefinition();

	void setAuditDefinition(IGOVERNANCE_AuditDefinition auditDefinition);

	List<GOVERNANCE_EcoSystem> getAuditEcoSystems();

	void setAuditEcoSystems(List<GOVERNANCE_EcoSystem> auditEcoSystems);

	ORGANIZATION_Assignment getAuditLead();

	void setAuditLead(IORGANIZATION_Assignment auditLead);

	List<GOVERNANCE_Audit> getAuditSchedules();

	void setAuditSchedules(List<GOVERNANCE_Audit> auditSchedules);

	List<SERVICE_Service> getAuditServices();

	void setAuditServices(List<SERVICE_Service> auditServices);

	List<SERVICE_TechService> getAuditTechServices();

	void setAuditTechServices(List<SERVICE_TechService> auditTechServices);

	Date getPlanIntervalStart();

	void setPlanIntervalStart(Date planIntervalStart);

	DTX_updateinterval getPlannedInterval();

	void setPlannedInterval(DTX_updateinterval plannedInterval);

	Integer getPlannedIntervalEvery();

	void setPlannedIntervalEvery(Integer plannedIntervalEvery);

	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	String getAggrNodeId();
}
