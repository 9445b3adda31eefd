/*
 * Persists a customer as a role entity with five lazy many-to-many lists: case records, business
 * cases, contact persons, organizations and virtual accounts. The true constructor creates the
 * contacts, organizations and accounts lists, and each add method creates its list when it is
 * still null, so adding works whichever constructor built the instance. Getters return the stored
 * list itself, and records or business cases stay null until their first add.
 */
package com.welvoza.server.core.domain.module_1_1.role.role_customer;

import javax.persistence.JoinTable;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import java.util.ArrayList;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;

/**
 * A customer: the party products and services are delivered to.
 */
@Entity
public class ROLE_Customer extends ROLE_Base implements IROLE_Customer {

	private static final long serialVersionUID = 1L;

	/**
	 * A fixed join table name, so renaming the field does not rename the table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ROLE_Customer_records")
	private List<CASE_Record> records;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ROLE_Customer_businesscases")
	private List<CASE_BusinessCase> businesscases;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Person> customerrolesContactsList;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Organization> customerrolesOrganizationsList;

	/** The customer's virtual accounts; bookings go to the first. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_VirtualRoleAccount> customerAccounts;

	public ROLE_Customer() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Customer(boolean initDefaults) {
		super(initDefaults);
		// Records and business cases are left out here and are created by their add methods on
		// first use.
		if (initDefaults) {
			this.customerrolesContactsList = new ArrayList<>();
			this.customerrolesOrganizationsList = new ArrayList<>();
			this.customerAccounts = new ArrayList<>();
		}
	}

	@Override
	public List<CRM_Person> getCustomerrolesContactsList() {
		return customerrolesContactsList;
	}

	@Override
	public void setCustomerrolesContactsList(List<CRM_Person> customerrolesContactsList) {
		this.customerrolesContactsList = customerrolesContactsList;
	}

	@Override
	public List<CRM_Organization> getCustomerrolesOrganizationsList() {
		return customerrolesOrganizationsList;
	}

	@Override
	public void setCustomerrolesOrganizationsList(List<CRM_Organization> customerrolesOrganizationsList) {
		this.customerrolesOrganizationsList = customerrolesOrganizationsList;
	}

	@Override
	public List<ACCOUNT_VirtualRoleAccount> getCustomerAccounts() {
		return customerAccounts;
	}

	@Override
	public void addCustomerAccounts(IACCOUNT_VirtualRoleAccount customerAccount) {
		// Needed for instances from the no-argument constructor or the false case, where the list
		// is still null.
		if (customerAccounts == null) {
			customerAccounts = new ArrayList<>();
		}
		// The cast rejects other IACCOUNT_VirtualRoleAccount implementations with
		// ClassCastException; duplicates are not checked, so adding one account twice keeps two
		// entries.
		customerAccounts.add((ACCOUNT_VirtualRoleAccount) customerAccount);
	}

	/**
	 * May return null before the first addRecords call.
	 */
	public List<CASE_Record> getRecords() {
		return records;
	}

	public void addRecords(ICASE_Record value) {
		if (records == null) {
			records = new java.util.ArrayList<>();
		}
		// Casts like addCustomerAccounts, so only CASE_Record instances or null are accepted.
		records.add((CASE_Record) value);
	}

	public List<CASE_BusinessCase> getBusinesscases() {
		return businesscases;
	}

	/**
	 * Takes the entity type, so no cast happens; like the other add methods it keeps duplicates.
	 */
	public void addBusinesscases(CASE_BusinessCase value) {
		if (businesscases == null) {
			businesscases = new java.util.ArrayList<>();
		}
		businesscases.add(value);
	}

	/** Adds a contact person of the customer. */
	public void addCustomerrolesContactsList(CRM_Person contact) {
		if (customerrolesContactsList == null) {
			customerrolesContactsList = new ArrayList<>();
		}
		customerrolesContactsList.add(contact);
	}
}
