package com.welvoza.server.core.facade.domain.module_1_1.role.role_rolegroup;

import com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;

/**
 * A group of roles (e.g. a membership type), with the reports offered for its roles.
 */
public interface IROLE_RoleGroup extends IBASE_Object {

	List<REPORTS_Report> getRolegroupReports();

	void setRolegroupReports(List<REPORTS_Report> rolegroupReports);
}
