package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import java.util.List;

/**
 * An employment position of the organization.
 */
public interface IORGANIZATION_EmploymentPosition extends IBASE_Object {

	CRM_Organization getInOrganizaiton();

	void setInOrganizaiton(com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization inOrganizaiton);

	/** The process roles the position's holders act in. */
	List<PROCESS_Role> getProcessRolesList();

	void setProcessRolesList(List<PROCESS_Role> processRolesList);

	void addProcessRolesList(PROCESS_Role processRole);

	/** The apps the position's holders are given. */
	List<USERXP_App> getApps();

	void setApps(List<USERXP_App> apps);

	void addApps(USERXP_App app);

	/** The business unit the position is in. */
	ORGANIZATION_BusinessUnit getInBusinessUnit();

	void setInBusinessUnit(IORGANIZATION_BusinessUnit inBusinessUnit);

	/** The permissions the position's holders are granted. */
	List<SECURITY_Permission> getGrantedPermissions();

	boolean containsProcessRolesList(IPROCESS_Role processRole);

	/** The start page of the position's users. */
	CMS_Page getIndexPage();

	void setIndexPage(CMS_Page indexPage);
}
