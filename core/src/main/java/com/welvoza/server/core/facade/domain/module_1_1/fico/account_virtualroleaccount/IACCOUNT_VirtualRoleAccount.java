package com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.List;

/**
 * The virtual account of a role (customer or member): the booking details on it and the balance
 * they give.
 */
public interface IACCOUNT_VirtualRoleAccount extends IBASE_Object {

	/** Credits less debits of all booking details on the account. */
	BigDecimal getBalance();

	void setBalance(BigDecimal balance);

	CRM_Person getMaincontact();

	void setMaincontact(ICRM_Person maincontact);

	CRM_Organization getMainorganization();

	void setMainorganization(ICRM_Organization mainorganization);

	List<ACCOUNT_EntryBookingDetail> getRoleAccountEntries();

	void setRoleAccountEntries(List<ACCOUNT_EntryBookingDetail> roleAccountEntries);

	void addRoleAccountEntries(IACCOUNT_EntryBookingDetail rEntry);

	/** The customers whose account this is. */
	List<ROLE_Customer> getAccountForCustomers();

	void setAccountForCustomers(List<ROLE_Customer> accountForCustomers);

	/** The members whose account this is. */
	List<ROLE_Member> getAccountForMembers();

	void setAccountForMembers(List<ROLE_Member> accountForMembers);
}
