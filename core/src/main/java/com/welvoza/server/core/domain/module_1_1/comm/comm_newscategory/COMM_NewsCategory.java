package com.welvoza.server.core.domain.module_1_1.comm.comm_newscategory;

import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newscategory.ICOMM_NewsCategory;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A category of news entries, with the reports offered on its entries.
 */
@Entity
public class COMM_NewsCategory extends BASE_Object implements ICOMM_NewsCategory {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<REPORTS_ReportTemplate> typeReports;

	public COMM_NewsCategory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_NewsCategory(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.typeReports = new ArrayList<>();
		}
	}

	@Override
	public List<REPORTS_ReportTemplate> getTypeReports() {
		return typeReports;
	}

	@Override
	public void setTypeReports(List<REPORTS_ReportTemplate> typeReports) {
		this.typeReports = typeReports;
	}
}
