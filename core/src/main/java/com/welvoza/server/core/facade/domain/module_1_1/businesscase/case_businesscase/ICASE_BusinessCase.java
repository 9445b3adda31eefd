/*
 * Declares the accessors of a business case on top of IBASE_ObjectMLWithWorkflow: its parties,
 * order entries, contracts, records, costing entries, follow-up tasks, project links, workflow
 * state and data-exchange folder names. Single references are mostly read as domain classes and
 * set through facade interfaces. Lists come with differing sets of set, add and remove, so the
 * operations declared for each list decide how a caller may change it.
 */
package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_casetype.CASE_CaseType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_expensetype.COSTING_ExpenseType;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_expensetype.ICOSTING_ExpenseType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_campaign.ICAMPAIGN_Campaign;
import java.util.Date;

import java.util.List;

/**
 * A business case (e.g. a shop order) with its identifier and its order entries.
 */
public interface ICASE_BusinessCase extends IBASE_ObjectMLWithWorkflow {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	/**
	 * Order entries can be replaced as a list or added one at a time; no remove is declared, so
	 * dropping an entry means setting a new list.
	 */
	List<CASE_OrderEntry> getCaseentries();

	void setCaseentries(List<CASE_OrderEntry> caseentries);

	void addCaseentries(CASE_OrderEntry caseentry);

	/**
	 * The customer is read as ROLE_Customer but set from any IROLE_Customer; the supplier and the
	 * organization follow the same pattern.
	 */
	ROLE_Customer getCustomer();

	void setCustomer(IROLE_Customer customer);

	/**
	 * Contracts have only a getter and an add, so through this interface a contract can be
	 * appended but the list can be neither replaced nor shortened.
	 */
	List<CONTRACT_Contract> getContracts();

	void addContracts(CONTRACT_Contract contract);

	ROLE_Supplier getSupplier();

	void setSupplier(IROLE_Supplier supplier);

	/** The teams working on the business case. */
	List<PROJECT_Team> getCaseteams();

	void setCaseteams(List<PROJECT_Team> caseteams);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	/**
	 * Cost unit and expense type are each read as the domain class and set through the facade
	 * interface.
	 */
	COSTING_CostUnit getCostunit();

	void setCostunit(ICOSTING_CostUnit costunit);

	COSTING_ExpenseType getExpenseType();

	void setExpenseType(ICOSTING_ExpenseType expenseType);

	/**
	 * Records can be replaced as a list or added one by one, with the concrete CASE_Record in
	 * both; no remove is declared.
	 */
	List<CASE_Record> getRecordsList();

	void setRecordsList(List<CASE_Record> recordsList);

	void addRecordsList(CASE_Record record);

	/**
	 * Supplier orders and costing entries each have only a getter and an add that takes the facade
	 * interface, so through this interface they can only grow.
	 */
	List<CASE_SupplierRecord> getSupplierOrdersList();

	void addSupplierOrdersList(ICASE_SupplierRecord supplierRecord);

	List<PROJECT_CostingEntry> getCaseCostingEntries();

	void addCaseCostingEntries(IPROJECT_CostingEntry costingEntry);

	/** The address the case is delivered to (the destination of its travels). */
	CRM_Address getDeliveryaddress();

	void setDeliveryaddress(ICRM_Address deliveryaddress);

	/** The background style the case and its entries are shown in. */
	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	/** The group of the current state of the case (open, in progress, completed …). */
	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	/**
	 * The case type is read as the domain class and set through the facade interface.
	 */
	CASE_BusinessCaseType getCasetype();

	void setCasetype(ICASE_BusinessCaseType casetype);

	/**
	 * No setter is declared for this id, so through this interface it can be read but not written.
	 */
	String getCasetypeId();

	/**
	 * Follow-up tasks support replace, add and remove, all with the concrete TASK_Task rather than
	 * a facade interface.
	 */
	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	void addFollowuptasks(TASK_Task entry);

	void removeFollowuptasks(TASK_Task entry);

	/**
	 * Milestones and work packages can only be read or replaced as whole lists.
	 */
	List<PROJECT_Milestone> getMilestones();

	void setMilestones(List<PROJECT_Milestone> milestones);

	List<PROJECT_WorkPackage> getWorkpackages();

	void setWorkpackages(List<PROJECT_WorkPackage> workpackages);

	CRM_Organization getOrganization();

	void setOrganization(ICRM_Organization organization);

	/**
	 * Like getCasetypeId, this id has no setter in this interface.
	 */
	String getOrganizationId();

	/**
	 * The object instance is a plain string, not a typed reference.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	CAMPAIGN_Campaign getCampaign();

	void setCampaign(ICAMPAIGN_Campaign campaign);

	/**
	 * Unlike most references here, the workflow is set with the domain class itself, so a caller
	 * needs a STATE_Workflow rather than an interface.
	 */
	STATE_Workflow getCurrentworkflow();

	void setCurrentworkflow(STATE_Workflow currentworkflow);

	/** The project members with a role in the case. */
	List<PROJECT_Member> getProjectroles();

	void setProjectroles(List<PROJECT_Member> projectroles);

	/** The contact person of the customer for the case. */
	CRM_Person getContact();

	void setContact(CRM_Person contact);

	/**
	 * Both data-exchange folder names are plain strings whose type enforces no format.
	 */
	String getDtx_FolderName();

	void setDtx_FolderName(String dtx_FolderName);

	String getDtx_ownCloudCurrentFolder();

	void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder);

	/**
	 * A java.util.Date, so the value carries a time of day as well as the date.
	 */
	Date getDeliverydate_confirmed_customer();

	void setDeliverydate_confirmed_customer(Date deliverydate_confirmed_customer);

	/**
	 * The assignee is set with the domain class, as are the project and the contact.
	 */
	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(ORGANIZATION_Assignment assignedToAssignment);

	PROJECT_Project getProject();

	void setProject(PROJECT_Project project);

	/**
	 * No setter is declared for the project id; the project itself is set through setProject.
	 */
	String getProjectId();
}
