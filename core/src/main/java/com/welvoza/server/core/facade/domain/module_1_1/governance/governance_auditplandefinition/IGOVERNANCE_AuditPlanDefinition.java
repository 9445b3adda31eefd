/*
 * Declares an IBASE_ObjectMLWithWorkflow definition that ties an audit type to lists of process
 * artefacts, audit plans and report templates. Each list is read and replaced as a whole, with no
 * add or remove methods. The type is returned as the concrete GOVERNANCE_AuditType.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

/**
 * The definition an audit plan is made from: its audit type, interval and scope.
 */
public interface IGOVERNANCE_AuditPlanDefinition extends IBASE_ObjectMLWithWorkflow {

	List<PROCESS_Artefact> getAuditArtefacts();

	void setAuditArtefacts(List<PROCESS_Artefact> auditArtefacts);

	List<GOVERNANCE_AuditPlan> getAuditPlans();

	void setAuditPlans(List<GOVERNANCE_AuditPlan> auditPlans);

	GOVERNANCE_AuditType getAuditType();

	/**
	 * Accepts any IGOVERNANCE_AuditType, whereas IGOVERNANCE_Audit.setAuditType takes only the
	 * concrete class.
	 */
	void setAuditType(IGOVERNANCE_AuditType auditType);

	/** The report templates of the plans made from this definition. */
	List<REPORTS_ReportTemplate> getPlanReports();

	void setPlanReports(List<REPORTS_ReportTemplate> planReports);
}
