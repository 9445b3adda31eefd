/*
 * Declares a base object holding an audit type, set as the concrete class and with a String id
 * that has no setter, and a list of report templates that is read and replaced as a whole.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditdefinition;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

/**
 * The definition audits are planned and held by: the type of its audits.
 */
public interface IGOVERNANCE_AuditDefinition extends IBASE_Object {

	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	String getAuditTypeId();

	List<REPORTS_ReportTemplate> getPlanReports();

	void setPlanReports(List<REPORTS_ReportTemplate> planReports);
}
