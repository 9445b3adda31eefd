/*
 * Persists an organization as a JPA entity. It holds the name, legal form, VAT number, logo,
 * addresses, communication entries and contact persons, plus links to customer, member and
 * supplier roles; every relation is fetched lazily. The boolean constructor pre-creates three
 * lists, and each add method creates any list it finds null, so they also work on instances built
 * with the no-arg constructor. Before persisting, prepersist derives the object name from
 * organizationname when no subject is set.
 */
package com.welvoza.server.core.domain.module_1_1.crm.crm_organization;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import java.util.ArrayList;

/**
 * An organization (company) in the customer relationship management.
 */
@Entity
public class CRM_Organization extends BASE_Object implements ICRM_Organization {

	private static final long serialVersionUID = 1L;

	/** The organization's logo. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	/** The supplier roles the organization holds. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "CRM_Organization_supplierToOrganization")
	private List<ROLE_Supplier> supplierToOrganization;

	private String organizationname;

	private String legalform;

	/**
	 * A single lazy reference kept apart from organizationAddressList; nothing here requires the
	 * primary address to appear in that list.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address primaryaddress;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Address> organizationAddressList;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Communication> organizationCommunicationList;

	/**
	 * Owning side of the contact link. The join columns organization_id and person_id are named
	 * here, and CRM_Person.contactsToOrganization maps back to this list, so the join rows are
	 * written from this side.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(joinColumns = @JoinColumn(name = "organization_id"), inverseJoinColumns = @JoinColumn(name = "person_id"))
	private List<CRM_Person> contactsToOrganization;

	private String vatnr;

	/**
	 * Inverse side, mapped by customerrolesOrganizationsList of ROLE_Customer, so JPA ignores
	 * changes made only to this list.
	 */
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "customerrolesOrganizationsList")
	private List<ROLE_Customer> customerToOrganization;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ROLE_Member> memberToOrganization;

	public CRM_Organization() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Organization(boolean initDefaults) {
		super(initDefaults);
		// Only the address, communication and contact lists are created here. The customer, member
		// and supplier lists stay null until an add method or getSupplierToOrganization creates
		// them.
		if (initDefaults) {
			this.organizationAddressList = new ArrayList<>();
			this.organizationCommunicationList = new ArrayList<>();
			this.contactsToOrganization = new ArrayList<>();
		}
	}

	/** An organization without a subject is named by its organization name. */
	@Override
	public void prepersist() {
		super.prepersist();
		// Runs after the base prepersist. Example: a blank subject with organizationname "
		// Example Ltd " gives the object name "Example Ltd", while a blank organizationname leaves
		// the object name unchanged.
		if (org.apache.commons.lang3.StringUtils.isBlank(getSubjectMLString()) && org.apache.commons.lang3.StringUtils.isNotBlank(organizationname)) {
			setObjname(organizationname.trim());
		}
	}

	@Override
	public String getOrganizationname() {
		return organizationname;
	}

	@Override
	public void setOrganizationname(String organizationname) {
		this.organizationname = organizationname;
	}

	@Override
	public String getLegalform() {
		return legalform;
	}

	@Override
	public void setLegalform(String legalform) {
		this.legalform = legalform;
	}

	@Override
	public CRM_Address getPrimaryaddress() {
		return primaryaddress;
	}

	@Override
	public void setPrimaryaddress(CRM_Address primaryaddress) {
		this.primaryaddress = primaryaddress;
	}

	@Override
	public List<CRM_Address> getOrganizationAddressList() {
		return organizationAddressList;
	}

	@Override
	public void setOrganizationAddressList(List<CRM_Address> organizationAddressList) {
		this.organizationAddressList = organizationAddressList;
	}

	@Override
	public List<CRM_Communication> getOrganizationCommunicationList() {
		return organizationCommunicationList;
	}

	@Override
	public void setOrganizationCommunicationList(List<CRM_Communication> organizationCommunicationList) {
		this.organizationCommunicationList = organizationCommunicationList;
	}

	@Override
	public List<CRM_Person> getContactsToOrganization() {
		return contactsToOrganization;
	}

	@Override
	public void setContactsToOrganization(List<CRM_Person> contactsToOrganization) {
		this.contactsToOrganization = contactsToOrganization;
	}

	@Override
	public String getVatnr() {
		return vatnr;
	}

	@Override
	public void setVatnr(String vatnr) {
		this.vatnr = vatnr;
	}

	@Override
	public void addOrganizationAddressList(ICRM_Address address) {
		// Creates the list on demand. The cast throws ClassCastException for any ICRM_Address that
		// is not a CRM_Address, and duplicates are not filtered.
		if (organizationAddressList == null) {
			organizationAddressList = new ArrayList<>();
		}
		organizationAddressList.add((CRM_Address) address);
	}

	@Override
	public List<ROLE_Customer> getCustomerToOrganization() {
		return customerToOrganization;
	}

	@Override
	public void setCustomerToOrganization(List<ROLE_Customer> customerToOrganization) {
		this.customerToOrganization = customerToOrganization;
	}

	/** Adds the customer on both sides; the customer's organization list is the one stored. */
	@Override
	public void addCustomerToOrganization(ROLE_Customer customer) {
		// Expects a non-null customer, because its list is read below; adding the same customer
		// twice puts it twice into both lists.
		if (customerToOrganization == null) {
			customerToOrganization = new ArrayList<>();
		}
		customerToOrganization.add(customer);
		// Creates the customer's list when missing, so the owning side that JPA writes always
		// receives this organization.
		if (customer.getCustomerrolesOrganizationsList() == null) {
			customer.setCustomerrolesOrganizationsList(new ArrayList<>());
		}
		customer.getCustomerrolesOrganizationsList().add(this);
	}

	@Override
	public List<ROLE_Member> getMemberToOrganization() {
		return memberToOrganization;
	}

	@Override
	public void setMemberToOrganization(List<ROLE_Member> memberToOrganization) {
		this.memberToOrganization = memberToOrganization;
	}

	@Override
	public void addMemberToOrganization(ROLE_Member member) {
		// This list is owned here and has no reverse side to update.
		if (memberToOrganization == null) {
			memberToOrganization = new ArrayList<>();
		}
		memberToOrganization.add(member);
	}

	@Override
	public List<ROLE_Supplier> getSupplierToOrganization() {
		// Creates the list on first read, so callers always get a non-null list and add suppliers
		// through it.
		if (supplierToOrganization == null) {
			supplierToOrganization = new ArrayList<>();
		}
		return supplierToOrganization;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/** The id of the primary image; null without one. */
	public String getPrimaryImageId() {
		return primaryImage != null ? primaryImage.getId() : null;
	}
}
