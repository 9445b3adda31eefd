package com.welvoza.server.core.domain.module_1_1.organization.organization_assignment;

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
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position;

/**
 * A person's assignment in the organization; objects are owned by assignments.
 */
@Entity
@NamedQueries({
		@NamedQuery(name = "organization_assignment.assignmentsForPersons", query = "SELECT a FROM ORGANIZATION_Assignment a WHERE a.isPerson IN :personObjects ORDER BY a.objname"),
		/* the members at the organisation's root: by an employment position of the organisation outside any business unit */
		@NamedQuery(name = "organization_assignment.assignmentsForRoot", query = "SELECT a FROM ORGANIZATION_Assignment a JOIN a.employmentPosition p"
				+ " WHERE p.inOrganizaiton = :forOrganization AND p.inBusinessUnit IS NULL AND (a.objdeleted IS NULL OR a.objdeleted = FALSE) ORDER BY a.objname"),
		/* the members of a business unit: by an employment position in the unit */
		@NamedQuery(name = "organization_assignment.membersOfBusinessUnit", query = "SELECT a FROM ORGANIZATION_Assignment a JOIN a.employmentPosition p"
				+ " WHERE p.inBusinessUnit = :forBusinessUnit AND (a.objdeleted IS NULL OR a.objdeleted = FALSE) ORDER BY a.objname"),
		/* the assignments whose name, person (first, last name) or login (user name, e-mail address) holds the text (:queryString, e.g. %anna%) */
		@NamedQuery(name = "organization_assignment.search", query = "SELECT a FROM ORGANIZATION_Assignment a LEFT JOIN a.isPerson p LEFT JOIN a.user u"
				+ " WHERE (a.objdeleted IS NULL OR a.objdeleted = FALSE) AND (LOWER(a.objname) LIKE :queryString OR LOWER(p.objname) LIKE :queryString"
				+ " OR LOWER(p.firstname) LIKE :queryString OR LOWER(p.lastname) LIKE :queryString OR LOWER(u.username) LIKE :queryString"
				+ " OR LOWER(u.emailaddress) LIKE :queryString) ORDER BY a.objname"),
		/* the members of process roles (:process_RolesList, role ids): given the role directly or through their employment position */
		@NamedQuery(name = "organization_assignment.membersForProcessRole", query = "SELECT DISTINCT a FROM ORGANIZATION_Assignment a LEFT JOIN a.processRoles r"
				+ " LEFT JOIN a.employmentPosition p LEFT JOIN p.processRolesList pr WHERE (a.objdeleted IS NULL OR a.objdeleted = FALSE)"
				+ " AND (r.id IN :process_RolesList OR pr.id IN :process_RolesList)") })
public class ORGANIZATION_Assignment extends BASE_Object implements IORGANIZATION_Assignment {

	private static final long serialVersionUID = 1L;

	/** Whether the assignment is the one its user starts in. */
	private Boolean defaultRole;

	/** The start page of the assignment's users (before the position's, apps' and roles'). */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPage;

	/** The photo of the assignment. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	/** The permissions granted to the assignment itself (e.g. PERMISSION::1_1::APPROVEOWNBU). */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_Assignment_grantedPermissions")
	private List<SECURITY_Permission> grantedPermissions = new ArrayList<>();

	/** The supplier the assignment acts for. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier roleSupplier;

	/** The tags the assignment marked as relevant for itself. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_Assignment_relevantTags")
	private List<TAG_Tag> relevantTags = new ArrayList<>();

	/** The deputy entry through which the current user holds this assignment; not stored. */
	@javax.persistence.Transient
	private ORGANIZATION_Deputy isDeputy;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person isPerson;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_EmploymentPosition employmentPosition;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Position inPosition;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login user;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Employee roleEmployee;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_Assignment_processRoles")
	private List<PROCESS_Role> processRoles = new ArrayList<>();

	/** The dashboards the assignment made or was given. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ORGANIZATION_Assignment_dashboards")
	private List<DASHBOARD_Dashboard> dashboards = new ArrayList<>();

	/** The cost unit the assignment's costs are booked on. */
	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit costUnit;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer roleCustomer;

	public ORGANIZATION_Assignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_Assignment(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public USER_Login getUser() {
		return user;
	}

	@Override
	public void setUser(USER_Login user) {
		this.user = user;
	}

	@Override
	public CRM_Person getIsPerson() {
		return isPerson;
	}

	@Override
	public void setIsPerson(CRM_Person isPerson) {
		this.isPerson = isPerson;
	}

	@Override
	public ORGANIZATION_EmploymentPosition getEmploymentPosition() {
		return employmentPosition;
	}

	@Override
	public void setEmploymentPosition(ORGANIZATION_EmploymentPosition employmentPosition) {
		this.employmentPosition = employmentPosition;
	}

	@Override
	public ORGANIZATION_Position getInPosition() {
		return inPosition;
	}

	@Override
	public void setInPosition(ORGANIZATION_Position inPosition) {
		this.inPosition = inPosition;
	}

	@Override
	public List<PROCESS_Role> getProcessRoles() {
		return processRoles;
	}

	@Override
	public void setProcessRoles(List<PROCESS_Role> processRoles) {
		this.processRoles = processRoles;
	}

	/** Adds the process role, unless the assignment holds it already. */
	@Override
	public void addProcessRoles(com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role processRole) {
		if (processRole != null && !processRoles.contains(processRole)) {
			processRoles.add((PROCESS_Role) processRole);
		}
	}

	/** The login of the assignment (the user field, as most callers name it). */
	@Override
	public USER_Login getIsUser() {
		return user;
	}

	/** The employee role the assignment is held as (its labor contracts, attendance …). */
	@Override
	public ROLE_Employee getRoleEmployee() {
		return roleEmployee;
	}

	@Override
	public void setRoleEmployee(IROLE_Employee roleEmployee) {
		this.roleEmployee = (ROLE_Employee) roleEmployee;
	}

	@Override
	public COSTING_CostUnit getCostUnit() {
		return costUnit;
	}

	@Override
	public void setCostUnit(ICOSTING_CostUnit costUnit) {
		this.costUnit = (COSTING_CostUnit) costUnit;
	}

	@Override
	public void setIsUser(IUSER_Login user) {
		this.user = (USER_Login) user;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public List<SECURITY_Permission> getGrantedPermissions() {
		return grantedPermissions;
	}

	@Override
	public ROLE_Supplier getRoleSupplier() {
		return roleSupplier;
	}

	@Override
	public void setRoleSupplier(ROLE_Supplier roleSupplier) {
		this.roleSupplier = roleSupplier;
	}

	@Override
	public List<TAG_Tag> getRelevantTags() {
		return relevantTags;
	}

	/** Adds the tag, unless the assignment has it already. */
	@Override
	public void addRelevantTags(ITAG_Tag tag) {
		if (relevantTags == null) {
			relevantTags = new ArrayList<>();
		}
		if (tag != null && !relevantTags.contains(tag)) {
			relevantTags.add((TAG_Tag) tag);
		}
	}

	@Override
	public ORGANIZATION_Deputy getIsDeputy() {
		return isDeputy;
	}

	@Override
	public void setIsDeputy(ORGANIZATION_Deputy isDeputy) {
		this.isDeputy = isDeputy;
	}

	@Override
	public List<DASHBOARD_Dashboard> getDashboards() {
		return dashboards;
	}

	/** Gives the assignment the dashboard. */
	public void addDashboards(DASHBOARD_Dashboard dashboard) {
		if (dashboards == null) {
			dashboards = new ArrayList<>();
		}
		if (!dashboards.contains(dashboard)) {
			dashboards.add(dashboard);
		}
	}

	@Override
	public ROLE_Customer getRoleCustomer() {
		return roleCustomer;
	}

	@Override
	public void setRoleCustomer(IROLE_Customer roleCustomer) {
		this.roleCustomer = (ROLE_Customer) roleCustomer;
	}

	/** The id of its user; null without one. */
	public String getIsUserId() {
		return user != null ? user.getId() : null;
	}

	@Override
	public CMS_Page getIndexPage() {
		return indexPage;
	}

	@Override
	public void setIndexPage(CMS_Page indexPage) {
		this.indexPage = indexPage;
	}

	@Override
	public Boolean getDefaultRole() {
		return defaultRole;
	}

	@Override
	public void setDefaultRole(Boolean defaultRole) {
		this.defaultRole = defaultRole;
	}

	@Override
	public String getIsPersonId() {
		return isPerson != null ? isPerson.getId() : null;
	}
}
