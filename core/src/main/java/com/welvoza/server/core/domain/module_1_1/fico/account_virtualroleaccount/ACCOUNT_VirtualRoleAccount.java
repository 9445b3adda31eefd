/*
 * JPA entity for a role's account. It holds a stored balance, a main contact person and
 * organization, the booking details on the account, and the customers and members it belongs to.
 * The balance is a plain field set through setBalance. Nothing here derives it from
 * roleAccountEntries, so callers keep the two in step. The customer and member lists are the
 * inverse side of mappings owned by ROLE_Customer.customerAccounts and ROLE_Member.memberAccounts.
 * Links must therefore be set on those sides to be stored.
 */
package com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The virtual account of a role (customer or member): the booking details on it and the balance
 * they give.
 */
@Entity
public class ACCOUNT_VirtualRoleAccount extends BASE_Object implements IACCOUNT_VirtualRoleAccount {

	/**
	 * Serialization version of the entity, kept at 1.
	 */
	private static final long serialVersionUID = 1L;

	/** Credits less debits of all booking details on the account. */
	private BigDecimal balance;

	/**
	 * Many accounts may share one main contact; the setter casts the interface to CRM_Person.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person maincontact;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization mainorganization;

	/**
	 * Owning side of its own join, separate from ACCOUNT_EntryBookingDetail.roleAccount, which has
	 * its own mapping; linking a detail and an account both ways needs both lists updated.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_EntryBookingDetail> roleAccountEntries;

	/** The customers whose account this is. */
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "customerAccounts")
	private List<ROLE_Customer> accountForCustomers;

	/** The members whose account this is. */
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "memberAccounts")
	private List<ROLE_Member> accountForMembers;

	public ACCOUNT_VirtualRoleAccount() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACCOUNT_VirtualRoleAccount(boolean initDefaults) {
		super(initDefaults);
		// All three lists start empty only here; the no-argument and false constructors leave them
		// null.
		if (initDefaults) {
			this.roleAccountEntries = new ArrayList<>();
			this.accountForCustomers = new ArrayList<>();
			this.accountForMembers = new ArrayList<>();
		}
	}

	@Override
	public BigDecimal getBalance() {
		// No constructor sets a starting balance, so this is null until setBalance or a load
		// supplies one.
		return balance;
	}

	@Override
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	@Override
	public CRM_Person getMaincontact() {
		return maincontact;
	}

	@Override
	public void setMaincontact(ICRM_Person maincontact) {
		this.maincontact = (CRM_Person) maincontact;
	}

	@Override
	public CRM_Organization getMainorganization() {
		return mainorganization;
	}

	@Override
	public void setMainorganization(ICRM_Organization mainorganization) {
		// The cast needs a CRM_Organization; null clears the link.
		this.mainorganization = (CRM_Organization) mainorganization;
	}

	@Override
	public List<ACCOUNT_EntryBookingDetail> getRoleAccountEntries() {
		return roleAccountEntries;
	}

	@Override
	public void setRoleAccountEntries(List<ACCOUNT_EntryBookingDetail> roleAccountEntries) {
		this.roleAccountEntries = roleAccountEntries;
	}

	@Override
	public void addRoleAccountEntries(IACCOUNT_EntryBookingDetail rEntry) {
		// Creates the list on demand for instances built without defaults.
		if (roleAccountEntries == null) {
			roleAccountEntries = new ArrayList<>();
		}
		// The cast needs an ACCOUNT_EntryBookingDetail; other implementations throw
		// ClassCastException.
		roleAccountEntries.add((ACCOUNT_EntryBookingDetail) rEntry);
	}

	@Override
	public List<ROLE_Customer> getAccountForCustomers() {
		return accountForCustomers;
	}

	@Override
	public void setAccountForCustomers(List<ROLE_Customer> accountForCustomers) {
		// Inverse side: replacing only this list is not written to the database; the customers'
		// customerAccounts decide the stored links.
		this.accountForCustomers = accountForCustomers;
	}

	@Override
	public List<ROLE_Member> getAccountForMembers() {
		return accountForMembers;
	}

	@Override
	public void setAccountForMembers(List<ROLE_Member> accountForMembers) {
		// Inverse side like accountForCustomers; memberAccounts on ROLE_Member holds the stored
		// links.
		this.accountForMembers = accountForMembers;
	}
}
