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

import java.util.List;

/**
 * A business case (e.g. a shop order) with its identifier and its order entries.
 */
public interface ICASE_BusinessCase extends IBASE_ObjectML {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	List<CASE_OrderEntry> getCaseentries();

	void setCaseentries(List<CASE_OrderEntry> caseentries);

	void addCaseentries(CASE_OrderEntry caseentry);

	ROLE_Customer getCustomer();

	void setCustomer(IROLE_Customer customer);

	List<CONTRACT_Contract> getContracts();

	void addContracts(CONTRACT_Contract contract);

	ROLE_Supplier getSupplier();

	void setSupplier(IROLE_Supplier supplier);

	/** The teams working on the business case. */
	List<PROJECT_Team> getCaseteams();

	void setCaseteams(List<PROJECT_Team> caseteams);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	COSTING_CostUnit getCostunit();

	void setCostunit(ICOSTING_CostUnit costunit);

	COSTING_ExpenseType getExpenseType();

	void setExpenseType(ICOSTING_ExpenseType expenseType);

	List<CASE_Record> getRecordsList();

	void setRecordsList(List<CASE_Record> recordsList);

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

	CASE_CaseType getCasetype();

	void setCasetype(CASE_CaseType casetype);

	String getCasetypeId();

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	void addFollowuptasks(TASK_Task entry);

	void removeFollowuptasks(TASK_Task entry);

	List<PROJECT_Milestone> getMilestones();

	void setMilestones(List<PROJECT_Milestone> milestones);

	List<PROJECT_WorkPackage> getWorkpackages();

	void setWorkpackages(List<PROJECT_WorkPackage> workpackages);

	CRM_Organization getOrganization();

	void setOrganization(ICRM_Organization organization);

	String getOrganizationId();

	String getObjectInstance();

	void setObjectInstance(String objectInstance);
}
