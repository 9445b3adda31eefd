package com.welvoza.server.core.domain.module_1_1.reports.reports_report;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_report.IREPORTS_Report;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A report built up step by step: its collected text in German and English, and the instance it is for.
 */
@Entity
@NamedQueries({
		@NamedQuery(name = "reports_report.forInstance", query = "SELECT o FROM REPORTS_Report o WHERE o.forInstanceId = :forInstanceId ORDER BY o.objcreation") })
public class REPORTS_Report extends BASE_Object implements IREPORTS_Report {

	private static final long serialVersionUID = 1L;

	@Lob
	private String reportData_de;

	@Lob
	private String reportData_en;

	private String forInstanceId;

	public REPORTS_Report() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_Report(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getReportData_de() {
		return reportData_de;
	}

	@Override
	public void setReportData_de(String reportData_de) {
		this.reportData_de = reportData_de;
	}

	@Override
	public String getReportData_en() {
		return reportData_en;
	}

	@Override
	public void setReportData_en(String reportData_en) {
		this.reportData_en = reportData_en;
	}

	@Override
	public String getForInstanceId() {
		return forInstanceId;
	}

	@Override
	public void setForInstanceId(String forInstanceId) {
		this.forInstanceId = forInstanceId;
	}
}
