package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

/**
 * The type of an eco system, with the report templates offered for it.
 */
public interface IGOVERNANCE_EcoSystemType extends IBASE_Object {

	List<REPORTS_ReportTemplate> getTypeReports();

	void setTypeReports(List<REPORTS_ReportTemplate> typeReports);
}
