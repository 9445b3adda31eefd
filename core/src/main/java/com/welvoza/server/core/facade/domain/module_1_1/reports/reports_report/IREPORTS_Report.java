package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_report;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a report built up step by step: its collected text in German and English, and the instance it is for.
 */
public interface IREPORTS_Report extends IBASE_Object {

	String getReportData_de();

	void setReportData_de(String reportData_de);

	String getReportData_en();

	void setReportData_en(String reportData_en);

	String getForInstanceId();

	void setForInstanceId(String forInstanceId);
}
