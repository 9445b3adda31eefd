/*
 * A JPA entity for a business case that extends a base object with workflow and links the case
 * through lazy many-to-one fields to its customer, supplier, campaign, cost unit, expense type,
 * type, organization, project, workflow and contact, and through lazy many-to-many lists to order
 * entries, records, costing entries, teams, tasks, milestones and work packages. Setters that take
 * facade interfaces cast to the concrete entity class, so another implementation fails with a
 * ClassCastException, while null clears the link. The add methods create their list on first use.
 * The named queries that exclude state groups also keep cases whose state group IS NULL, because
 * NOT IN on a null column is unknown and would drop them.
 */
package com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_casetype.CASE_CaseType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import java.util.Date;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_campaign.ICAMPAIGN_Campaign;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_expensetype.COSTING_ExpenseType;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_expensetype.ICOSTING_ExpenseType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A business case (e.g. a shop order) with its identifier and its order entries.
 */
@NamedQuery(name = "case_BusinessCase.casesByTypesNotInState", query = "SELECT c FROM CASE_BusinessCase c WHERE c.casetype IN (:caseTypes) AND (c.currentstategroup IS NULL OR c.currentstategroup NOT IN (:excludeStateGroupsList))")
@Entity
@NamedQuery(name = "case_BusinessCase.caseForOrderEntry", query = "SELECT c FROM CASE_BusinessCase c WHERE :case_OrderEntry MEMBER OF c.caseentries")
@NamedQuery(name = "case_BusinessCase.casesNotInState", query = "SELECT c FROM CASE_BusinessCase c WHERE c.currentstategroup IS NULL OR c.currentstategroup NOT IN (:excludeStateGroupsList)")
@NamedQuery(name = "case_BusinessCase.forReocrd", query = "SELECT DISTINCT c FROM CASE_BusinessCase c JOIN c.recordsList r WHERE r.id = :case_RecordId AND c.objdeleted = :objdeleted")
public class CASE_BusinessCase extends BASE_ObjectMLWithWorkflow implements ICASE_BusinessCase {

	private static final long serialVersionUID = 1L;

	/** The order entries of the case; new entries are stored with the case. */
	@ManyToMany(fetch = FetchType.LAZY, cascade = { javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.MERGE })
	private List<CASE_OrderEntry> caseentries;

	/**
	 * Contracts can only be added, never set; the list stays null in every constructor until the
	 * first addContracts call.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTRACT_Contract> contracts;

	/**
	 * Lazy like the other to-one links: the customer is fetched on first access, which needs an
	 * open persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private CAMPAIGN_Campaign campaign;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> caseteams;

	private String currentnumber;

	/** The cost unit the case's costs and revenues are booked on. */
	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit costunit;

	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_ExpenseType expenseType;

	/** The customer records (invoices, credit notes) of the case. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_Record> recordsList;

	/** The supplier records (incoming invoices) of the case. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_SupplierRecord> supplierOrdersList = new ArrayList<>();

	/** The planned and ordered budgets and expenses of the case. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_CostingEntry> caseCostingEntries = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address deliveryaddress;

	/**
	 * Stored as the constant's name, so renaming a constant leaves rows already saved unreadable
	 * as that value.
	 */
	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;


	/**
	 * With this constructor, caseentries and recordsList stay null; supplierOrdersList and
	 * caseCostingEntries still get their empty list from the field initializers.
	 */
	public CASE_BusinessCase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_BusinessCase(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			// caseentries and recordsList have no field initializer, so only this branch gives
			// them an empty list; with false they stay null.
			this.caseentries = new ArrayList<>();
			this.recordsList = new ArrayList<>();
			this.supplierOrdersList = new ArrayList<>();
			this.caseCostingEntries = new ArrayList<>();
		}
	}

	@Override
	public List<CASE_OrderEntry> getCaseentries() {
		return caseentries;
	}

	@Override
	public void setCaseentries(List<CASE_OrderEntry> caseentries) {
		// The caller's list is kept without a copy, so later changes to it also change the case.
		this.caseentries = caseentries;
	}

	@Override
	public void addCaseentries(CASE_OrderEntry caseentry) {
		// The list is created on first use, so adding works even after a null list was set; unlike
		// addRecordsList, it does not check for duplicates.
		if (caseentries == null) {
			caseentries = new ArrayList<>();
		}
		caseentries.add(caseentry);
	}

	@Override
	public ROLE_Customer getCustomer() {
		return customer;
	}

	@Override
	public void setCustomer(IROLE_Customer customer) {
		// A null argument passes the cast and removes the customer.
		this.customer = (ROLE_Customer) customer;
	}

	@Override
	public List<CONTRACT_Contract> getContracts() {
		return contracts;
	}

	@Override
	public void addContracts(CONTRACT_Contract contract) {
		// The list is null until the first add, because no constructor or setter creates it.
		if (contracts == null) {
			contracts = new ArrayList<>();
		}
		contracts.add(contract);
	}

	/** The campaign the case came from. */
	public CAMPAIGN_Campaign getCampaign() {
		return campaign;
	}

	public void setCampaign(ICAMPAIGN_Campaign campaign) {
		// The cast makes a campaign of another ICAMPAIGN_Campaign implementation fail with a
		// ClassCastException.
		this.campaign = (CAMPAIGN_Campaign) campaign;
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(IROLE_Supplier supplier) {
		this.supplier = (ROLE_Supplier) supplier;
	}

	@Override
	public List<PROJECT_Team> getCaseteams() {
		return caseteams;
	}

	@Override
	public void setCaseteams(List<PROJECT_Team> caseteams) {
		this.caseteams = caseteams;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public COSTING_CostUnit getCostunit() {
		return costunit;
	}

	@Override
	public void setCostunit(ICOSTING_CostUnit costunit) {
		this.costunit = (COSTING_CostUnit) costunit;
	}

	@Override
	public COSTING_ExpenseType getExpenseType() {
		return expenseType;
	}

	@Override
	public void setExpenseType(ICOSTING_ExpenseType expenseType) {
		this.expenseType = (COSTING_ExpenseType) expenseType;
	}

	@Override
	public void addRecordsList(CASE_Record record) {
		if (recordsList == null) {
			recordsList = new ArrayList<>();
		}
		// a record is listed once, however often it is added
		if (record != null && !recordsList.contains(record)) {
			// A null record is also skipped, and whether two records are the same is decided by
			// the equals method of CASE_Record.
			recordsList.add(record);
		}
	}

	@Override
	public List<CASE_Record> getRecordsList() {
		return recordsList;
	}

	@Override
	public void setRecordsList(List<CASE_Record> recordsList) {
		this.recordsList = recordsList;
	}

	@Override
	public List<CASE_SupplierRecord> getSupplierOrdersList() {
		return supplierOrdersList;
	}

	@Override
	public void addSupplierOrdersList(ICASE_SupplierRecord supplierRecord) {
		// No null or duplicate check: a null argument passes the cast and is stored as a null
		// element.
		if (supplierOrdersList == null) {
			supplierOrdersList = new ArrayList<>();
		}
		supplierOrdersList.add((CASE_SupplierRecord) supplierRecord);
	}

	@Override
	public List<PROJECT_CostingEntry> getCaseCostingEntries() {
		return caseCostingEntries;
	}

	@Override
	public void addCaseCostingEntries(IPROJECT_CostingEntry costingEntry) {
		// Same as for supplier records: null and repeated entries are added as given.
		if (caseCostingEntries == null) {
			caseCostingEntries = new ArrayList<>();
		}
		caseCostingEntries.add((PROJECT_CostingEntry) costingEntry);
	}

	@Override
	public CRM_Address getDeliveryaddress() {
		return deliveryaddress;
	}

	@Override
	public void setDeliveryaddress(ICRM_Address deliveryaddress) {
		this.deliveryaddress = (CRM_Address) deliveryaddress;
	}

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}

	/**
	 * The named query casesByTypesNotInState filters on this field with IN, so a case without a
	 * type never matches it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCaseType casetype;

	/**
	 * The join table name is given explicitly here rather than left to the provider's naming
	 * default.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "CASE_BusinessCase_followuptasks")
	private List<TASK_Task> followuptasks;

	@Override
	public CASE_BusinessCaseType getCasetype() {
		return casetype;
	}

	@Override
	public void setCasetype(ICASE_BusinessCaseType casetype) {
		this.casetype = (CASE_BusinessCaseType) casetype;
	}

	@Override
	public String getCasetypeId() {
		// Gives the type's id, or null when the case has no type, so callers don't need their own
		// null check.
		return casetype != null ? casetype.getId() : null;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public void addFollowuptasks(TASK_Task entry) {
		if (followuptasks == null) {
			followuptasks = new ArrayList<>();
		}
		// Null and repeated tasks are skipped; whether two tasks are the same is decided by equals
		// of TASK_Task.
		if (entry != null && !followuptasks.contains(entry)) {
			followuptasks.add(entry);
		}
	}

	@Override
	public void removeFollowuptasks(TASK_Task entry) {
		if (followuptasks != null) {
			// List.remove drops only the first equal entry and does nothing when the list is null
			// or the task is not in it.
			followuptasks.remove(entry);
		}
	}

	/**
	 * There is no add method, so the list stays null until setMilestones is called.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Milestone> milestones;

	@Override
	public List<PROJECT_Milestone> getMilestones() {
		return milestones;
	}

	@Override
	public void setMilestones(List<PROJECT_Milestone> milestones) {
		this.milestones = milestones;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_WorkPackage> workpackages;

	@Override
	public List<PROJECT_WorkPackage> getWorkpackages() {
		return workpackages;
	}

	@Override
	public void setWorkpackages(List<PROJECT_WorkPackage> workpackages) {
		this.workpackages = workpackages;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization organization;

	@Override
	public CRM_Organization getOrganization() {
		return organization;
	}

	@Override
	public void setOrganization(ICRM_Organization organization) {
		this.organization = (CRM_Organization) organization;
	}

	@Override
	public String getOrganizationId() {
		// Same as getCasetypeId: the organization's id, or null when no organization is set.
		return organization != null ? organization.getId() : null;
	}

	private String objectInstance;

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	/** The workflow the case runs through (the default workflow of its type). */
	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow currentworkflow;

	/** The project members with a role in the case. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "CASE_BusinessCase_projectroles")
	private List<PROJECT_Member> projectroles;

	/** The contact person of the customer for the case. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person contact;

	/** The name of the case's folder in the cloud store. */
	private String dtx_FolderName;

	/** The path of the case's current folder in the cloud store. */
	private String dtx_ownCloudCurrentFolder;

	private Date deliverydate_confirmed_customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project project;

	@Override
	public STATE_Workflow getCurrentworkflow() {
		return currentworkflow;
	}

	@Override
	public void setCurrentworkflow(STATE_Workflow currentworkflow) {
		// This setter takes the concrete entity class, so unlike the interface setters it needs no
		// cast.
		this.currentworkflow = currentworkflow;
	}

	@Override
	public List<PROJECT_Member> getProjectroles() {
		return projectroles;
	}

	@Override
	public void setProjectroles(List<PROJECT_Member> projectroles) {
		this.projectroles = projectroles;
	}

	@Override
	public CRM_Person getContact() {
		return contact;
	}

	/**
	 * Also takes the concrete CRM_Person, so no cast happens and null clears the contact.
	 */
	@Override
	public void setContact(CRM_Person contact) {
		this.contact = contact;
	}

	@Override
	public String getDtx_FolderName() {
		return dtx_FolderName;
	}

	@Override
	public void setDtx_FolderName(String dtx_FolderName) {
		this.dtx_FolderName = dtx_FolderName;
	}

	@Override
	public String getDtx_ownCloudCurrentFolder() {
		return dtx_ownCloudCurrentFolder;
	}

	@Override
	public void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder) {
		this.dtx_ownCloudCurrentFolder = dtx_ownCloudCurrentFolder;
	}

	@Override
	public Date getDeliverydate_confirmed_customer() {
		return deliverydate_confirmed_customer;
	}

	@Override
	public void setDeliverydate_confirmed_customer(Date deliverydate_confirmed_customer) {
		this.deliverydate_confirmed_customer = deliverydate_confirmed_customer;
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(ORGANIZATION_Assignment assignedToAssignment) {
		this.assignedToAssignment = assignedToAssignment;
	}

	@Override
	public PROJECT_Project getProject() {
		return project;
	}

	@Override
	public void setProject(PROJECT_Project project) {
		this.project = project;
	}

	@Override
	public String getProjectId() {
		// The project's id, or null when the case belongs to no project.
		return project != null ? project.getId() : null;
	}
}
