package com.welvoza.server.core.domain.module_1_1.data.data_type;

import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_type.IDATA_Type;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * The type of a data entry, with the reports its entries offer.
 */
@Entity
public class DATA_Type extends BASE_Object implements IDATA_Type {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "DATA_Type_reports")
	private List<REPORTS_ReportTemplate> reports;

	public DATA_Type() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DATA_Type(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.reports = new ArrayList<>();
		}
	}

	@Override
	public List<REPORTS_ReportTemplate> getReports() {
		return reports;
	}

	@Override
	public void setReports(List<REPORTS_ReportTemplate> reports) {
		this.reports = reports;
	}
}
