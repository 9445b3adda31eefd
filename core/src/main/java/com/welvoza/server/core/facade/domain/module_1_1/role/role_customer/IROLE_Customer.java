/*
 * Declares the customer facade on top of IROLE_Base: lists of contact persons and organizations,
 * virtual role accounts, records and business cases. Contacts and organizations are set as whole
 * lists. Accounts, records and business cases have only add methods, each taking one item.
 */
package com.welvoza.server.core.facade.domain.module_1_1.role.role_customer;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;

/**
 * A customer: the party products and services are delivered to (its main organization is that of
 * every role, {@link IROLE_Base}).
 */
public interface IROLE_Customer extends IROLE_Base {

	List<CRM_Person> getCustomerrolesContactsList();

	void setCustomerrolesContactsList(List<CRM_Person> customerrolesContactsList);

	List<CRM_Organization> getCustomerrolesOrganizationsList();

	void setCustomerrolesOrganizationsList(List<CRM_Organization> customerrolesOrganizationsList);

	List<ACCOUNT_VirtualRoleAccount> getCustomerAccounts();

	/**
	 * Takes one facade account, while getCustomerAccounts returns domain
	 * ACCOUNT_VirtualRoleAccount objects.
	 */
	void addCustomerAccounts(IACCOUNT_VirtualRoleAccount customerAccount);

	List<CASE_Record> getRecords();

	void addRecords(ICASE_Record value);

	List<CASE_BusinessCase> getBusinesscases();

	/**
	 * Unlike addRecords, this method takes the domain CASE_BusinessCase rather than a facade.
	 */
	void addBusinesscases(CASE_BusinessCase value);
}
