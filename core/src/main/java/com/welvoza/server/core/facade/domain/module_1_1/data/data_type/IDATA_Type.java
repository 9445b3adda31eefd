package com.welvoza.server.core.facade.domain.module_1_1.data.data_type;

import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.List;

/**
 * The type of a data entry, with the reports its entries offer.
 */
public interface IDATA_Type extends IBASE_ObjectML {

	List<REPORTS_ReportTemplate> getReports();

	void setReports(List<REPORTS_ReportTemplate> reports);
}
