package com.welvoza.server.core.domain.module_1_1.role.role_rolegroup;

import com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolegroup.IROLE_RoleGroup;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A group of roles (e.g. a membership type), with the reports offered for its roles.
 */
@Entity
public class ROLE_RoleGroup extends BASE_Object implements IROLE_RoleGroup {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<REPORTS_Report> rolegroupReports;

	public ROLE_RoleGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_RoleGroup(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.rolegroupReports = new ArrayList<>();
		}
	}

	@Override
	public List<REPORTS_Report> getRolegroupReports() {
		return rolegroupReports;
	}

	@Override
	public void setRolegroupReports(List<REPORTS_Report> rolegroupReports) {
		this.rolegroupReports = rolegroupReports;
	}
}
