package com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import javax.persistence.JoinTable;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;

/**
 * An employment position of the organization.
 */
@Entity
public class ORGANIZATION_EmploymentPosition extends BASE_Object implements IORGANIZATION_EmploymentPosition {

	private static final long serialVersionUID = 1L;

	/** The start page of the position's users. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPage;

	/** The business unit the position is in; none for a position at the organisation's root. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_BusinessUnit inBusinessUnit;

	/** The permissions the position's holders are granted. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_EmploymentPosition_grantedPermissions")
	private List<SECURITY_Permission> grantedPermissions;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization inOrganizaiton;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCESS_Role> processRolesList;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<USERXP_App> apps;

	/** The dashboards the position's holders are given. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_EmploymentPosition_dashboards")
	private List<DASHBOARD_Dashboard> dashboards = new java.util.ArrayList<>();

	public ORGANIZATION_EmploymentPosition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_EmploymentPosition(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.processRolesList = new ArrayList<>();
			this.apps = new ArrayList<>();
		}
	}

	@Override
	public CRM_Organization getInOrganizaiton() {
		return inOrganizaiton;
	}

	@Override
	public void setInOrganizaiton(com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization inOrganizaiton) {
		this.inOrganizaiton = (CRM_Organization) inOrganizaiton;
	}

	@Override
	public List<PROCESS_Role> getProcessRolesList() {
		return processRolesList;
	}

	@Override
	public void setProcessRolesList(List<PROCESS_Role> processRolesList) {
		this.processRolesList = processRolesList;
	}

	/** Adds the role unless the position has it already. */
	@Override
	public void addProcessRolesList(PROCESS_Role processRole) {
		if (processRolesList == null) {
			processRolesList = new ArrayList<>();
		}
		if (processRole != null && !processRolesList.contains(processRole)) {
			processRolesList.add(processRole);
		}
	}

	@Override
	public List<USERXP_App> getApps() {
		return apps;
	}

	@Override
	public void setApps(List<USERXP_App> apps) {
		this.apps = apps;
	}

	/** Adds the app unless the position has it already. */
	@Override
	public void addApps(USERXP_App app) {
		if (apps == null) {
			apps = new ArrayList<>();
		}
		if (app != null && !apps.contains(app)) {
			apps.add(app);
		}
	}

	@Override
	public ORGANIZATION_BusinessUnit getInBusinessUnit() {
		return inBusinessUnit;
	}

	@Override
	public void setInBusinessUnit(IORGANIZATION_BusinessUnit inBusinessUnit) {
		this.inBusinessUnit = (ORGANIZATION_BusinessUnit) inBusinessUnit;
	}

	@Override
	public List<SECURITY_Permission> getGrantedPermissions() {
		if (grantedPermissions == null) {
			grantedPermissions = new ArrayList<>();
		}
		return grantedPermissions;
	}

	/** Whether the position's holders act in the process role. */
	@Override
	public boolean containsProcessRolesList(IPROCESS_Role processRole) {
		return processRolesList != null && processRole != null && processRolesList.contains(processRole);
	}

	/** The dashboards the position's holders are given. */
	public List<DASHBOARD_Dashboard> getDashboards() {
		return dashboards;
	}

	/** The id of its business unit; null without one. */
	public String getInBusinessUnitId() {
		return inBusinessUnit != null ? inBusinessUnit.getId() : null;
	}

	@Override
	public CMS_Page getIndexPage() {
		return indexPage;
	}

	@Override
	public void setIndexPage(CMS_Page indexPage) {
		this.indexPage = indexPage;
	}

	/** The colour the unit is shown in (hex, without "#"), e.g. as the border of the processes it owns. */
	private String styleBackgroundColor;

	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}
}
