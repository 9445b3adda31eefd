package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.domain.module_1_1.organization.organization_deputy.ORGANIZATION_Deputy;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position;

import java.util.List;

/**
 * A person's assignment in the organization; objects are owned by assignments.
 */
public interface IORGANIZATION_Assignment extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	USER_Login getUser();

	void setUser(USER_Login user);

	CRM_Person getIsPerson();

	void setIsPerson(CRM_Person isPerson);

	ORGANIZATION_EmploymentPosition getEmploymentPosition();

	void setEmploymentPosition(ORGANIZATION_EmploymentPosition employmentPosition);

	ORGANIZATION_Position getInPosition();

	void setInPosition(ORGANIZATION_Position inPosition);

	/** The process roles the assignment holds. */
	List<PROCESS_Role> getProcessRoles();

	void setProcessRoles(List<PROCESS_Role> processRoles);

	void addProcessRoles(com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role processRole);

	/** The login of the assignment; the same as getUser. */
	USER_Login getIsUser();

	ROLE_Employee getRoleEmployee();

	void setRoleEmployee(IROLE_Employee roleEmployee);

	COSTING_CostUnit getCostUnit();

	void setCostUnit(ICOSTING_CostUnit costUnit);

	/** Sets the login of the assignment (the user field). */
	void setIsUser(IUSER_Login user);

	/** The photo of the assignment; the person's is shown when it has none. */
	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	/** The permissions granted to the assignment itself. */
	List<SECURITY_Permission> getGrantedPermissions();

	ROLE_Supplier getRoleSupplier();

	void setRoleSupplier(ROLE_Supplier roleSupplier);

	List<TAG_Tag> getRelevantTags();

	void addRelevantTags(ITAG_Tag tag);

	/** The deputy entry through which the current user holds this assignment (not stored); null for an own one. */
	ORGANIZATION_Deputy getIsDeputy();

	void setIsDeputy(ORGANIZATION_Deputy isDeputy);

	/** The dashboards the assignment made or was given. */
	List<DASHBOARD_Dashboard> getDashboards();

	/** The customer the assignment acts for (the user of a customer). */
	ROLE_Customer getRoleCustomer();

	void setRoleCustomer(IROLE_Customer roleCustomer);

	/** The start page of the assignment's users (before the position's, apps' and roles'). */
	CMS_Page getIndexPage();

	void setIndexPage(CMS_Page indexPage);

	/** Whether the assignment is the one its user starts in. */
	Boolean getDefaultRole();

	void setDefaultRole(Boolean defaultRole);

	String getIsPersonId();
}
