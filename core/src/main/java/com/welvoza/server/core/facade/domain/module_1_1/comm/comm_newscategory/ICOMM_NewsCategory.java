package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newscategory;

import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A category of news entries, with the reports offered on its entries.
 */
public interface ICOMM_NewsCategory extends IBASE_Object {

	List<REPORTS_ReportTemplate> getTypeReports();

	void setTypeReports(List<REPORTS_ReportTemplate> typeReports);
}
