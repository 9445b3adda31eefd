package com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemtype.IGOVERNANCE_EcoSystemType;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import java.util.ArrayList;

/**
 * The type of an eco system, with the report templates offered for it.
 */
@Entity
public class GOVERNANCE_EcoSystemType extends BASE_Object implements IGOVERNANCE_EcoSystemType {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_EcoSystemType_typeReports")
	private List<REPORTS_ReportTemplate> typeReports = new ArrayList<>();

	public GOVERNANCE_EcoSystemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_EcoSystemType(boolean initDefaults) {
		super(initDefaults);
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
