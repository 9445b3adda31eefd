/*
 * Persists a person as a JPA entity. It holds names, titles, salutation, gender, birth date, a
 * short code and a photo, plus addresses and communication entries with chosen primary ones. It
 * also links to organizations and to customer and member roles. There are two separate
 * organization relations: organizations, owned here, and contactsToOrganization, the inverse of
 * the contact list in CRM_Organization. The add methods create a missing list before adding, and
 * the methods for customer roles and contacts also update the other side, which holds the stored
 * link. Before persisting, prepersist derives the object name from first and last name when no
 * subject is set.
 */
package com.welvoza.server.core.domain.module_1_1.crm.crm_person;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A person in the customer relationship management.
 */
@Entity
public class CRM_Person extends BASE_Object implements ICRM_Person {

	private static final long serialVersionUID = 1L;

	/** The person's short code (e.g. a personnel number). */
	private String itemIdentifier;

	/** The person's photo. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	private String firstname;

	private String lastname;

	private String titleBeforeName;

	private String titleAfterName;

	private String defaultsalutation;

	/**
	 * Stored by constant name, so renaming a gender constant leaves existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_gender gender;

	/**
	 * TIMESTAMP keeps the time of day along with the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateofbirth;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Address> personAddressList;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Communication> personCommunicationList;

	/**
	 * The primary address and the two primary contacts are single lazy references kept apart from
	 * the lists; nothing here checks that they belong to personAddressList or
	 * personCommunicationList.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address primaryaddress;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Communication primaryemailcontact;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Communication primarysmscontact;

	/**
	 * Owning side with its own join table, separate from contactsToOrganization, so adding an
	 * organization here does not make the person its contact.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Organization> organizations;

	/**
	 * Inverse of CRM_Organization.contactsToOrganization, so JPA stores the link only from the
	 * organization's list; addContactsToOrganization changes both sides.
	 */
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "contactsToOrganization")
	private List<CRM_Organization> contactsToOrganization;

	/**
	 * Inverse of customerrolesContactsList in ROLE_Customer; changes made only here are not
	 * written by JPA.
	 */
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "customerrolesContactsList")
	private List<ROLE_Customer> customerroles;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ROLE_Member> memberroles;


	public CRM_Person() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Person(boolean initDefaults) {
		super(initDefaults);
		// Only the address, communication and organization lists are created here; the others stay
		// null until their add method runs.
		if (initDefaults) {
			this.personAddressList = new ArrayList<>();
			this.personCommunicationList = new ArrayList<>();
			this.organizations = new ArrayList<>();
		}
	}

	/** A person without a subject is named by first and last name (e.g. "Anna Muster"). */
	@Override
	public void prepersist() {
		super.prepersist();
		// defaultString turns a null name into an empty string, and normalizeSpace trims and
		// collapses whitespace. Example: firstname null and lastname " Lee " give "Lee", and both
		// null give "", which skips the renaming.
		String names = org.apache.commons.lang3.StringUtils.normalizeSpace(org.apache.commons.lang3.StringUtils.defaultString(firstname) + " "
				+ org.apache.commons.lang3.StringUtils.defaultString(lastname));
		// The object name is set only when the base subject is blank, and only after
		// super.prepersist has run.
		if (org.apache.commons.lang3.StringUtils.isBlank(getSubjectMLString()) && !names.isEmpty()) {
			setObjname(names);
		}
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	@Override
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	@Override
	public String getLastname() {
		return lastname;
	}

	@Override
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	@Override
	public String getTitleBeforeName() {
		return titleBeforeName;
	}

	@Override
	public void setTitleBeforeName(String titleBeforeName) {
		this.titleBeforeName = titleBeforeName;
	}

	@Override
	public String getTitleAfterName() {
		return titleAfterName;
	}

	@Override
	public void setTitleAfterName(String titleAfterName) {
		this.titleAfterName = titleAfterName;
	}

	@Override
	public String getDefaultsalutation() {
		return defaultsalutation;
	}

	@Override
	public void setDefaultsalutation(String defaultsalutation) {
		this.defaultsalutation = defaultsalutation;
	}

	@Override
	public CRM_gender getGender() {
		return gender;
	}

	@Override
	public void setGender(CRM_gender gender) {
		this.gender = gender;
	}

	@Override
	public Date getDateofbirth() {
		return dateofbirth;
	}

	@Override
	public void setDateofbirth(Date dateofbirth) {
		this.dateofbirth = dateofbirth;
	}

	@Override
	public List<CRM_Address> getPersonAddressList() {
		return personAddressList;
	}

	@Override
	public void setPersonAddressList(List<CRM_Address> personAddressList) {
		this.personAddressList = personAddressList;
	}

	@Override
	public void addPersonAddressList(ICRM_Address entry) {
		// Creates the list on demand. The cast throws ClassCastException for any ICRM_Address that
		// is not a CRM_Address, and duplicates are not filtered.
		if (personAddressList == null) {
			personAddressList = new ArrayList<>();
		}
		personAddressList.add((CRM_Address) entry);
	}

	@Override
	public List<CRM_Communication> getPersonCommunicationList() {
		return personCommunicationList;
	}

	@Override
	public void setPersonCommunicationList(List<CRM_Communication> personCommunicationList) {
		this.personCommunicationList = personCommunicationList;
	}

	@Override
	public void addPersonCommunicationList(ICRM_Communication entry) {
		// Same pattern as addPersonAddressList: the list is created on demand, the entry is cast
		// to CRM_Communication, and duplicates are not checked.
		if (personCommunicationList == null) {
			personCommunicationList = new ArrayList<>();
		}
		personCommunicationList.add((CRM_Communication) entry);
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
	public CRM_Communication getPrimaryemailcontact() {
		return primaryemailcontact;
	}

	@Override
	public void setPrimaryemailcontact(CRM_Communication primaryemailcontact) {
		this.primaryemailcontact = primaryemailcontact;
	}

	@Override
	public CRM_Communication getPrimarysmscontact() {
		return primarysmscontact;
	}

	@Override
	public void setPrimarysmscontact(CRM_Communication primarysmscontact) {
		this.primarysmscontact = primarysmscontact;
	}

	@Override
	public List<CRM_Organization> getOrganizations() {
		return organizations;
	}

	@Override
	public void setOrganizations(List<CRM_Organization> organizations) {
		this.organizations = organizations;
	}

	@Override
	public List<CRM_Organization> getContactsToOrganization() {
		return contactsToOrganization;
	}

	@Override
	public void setContactsToOrganization(List<CRM_Organization> contactsToOrganization) {
		this.contactsToOrganization = contactsToOrganization;
	}

	@Override
	public List<ROLE_Customer> getCustomerroles() {
		return customerroles;
	}

	@Override
	public void setCustomerroles(List<ROLE_Customer> customerroles) {
		this.customerroles = customerroles;
	}

	/** Adds the role on both sides; the customer's contact list is the one stored. */
	@Override
	public void addCustomerroles(ROLE_Customer customerrole) {
		// Expects a non-null role, because its contact list is read below. Unlike
		// addContactsToOrganization there is no duplicate check, so repeated calls add repeated
		// entries on both sides.
		if (customerroles == null) {
			customerroles = new ArrayList<>();
		}
		customerroles.add(customerrole);
		// The role's list is the owning side that JPA writes, so it is created when missing rather
		// than skipped.
		if (customerrole.getCustomerrolesContactsList() == null) {
			customerrole.setCustomerrolesContactsList(new ArrayList<>());
		}
		customerrole.getCustomerrolesContactsList().add(this);
	}

	@Override
	public List<ROLE_Member> getMemberroles() {
		return memberroles;
	}

	@Override
	public void setMemberroles(List<ROLE_Member> memberroles) {
		this.memberroles = memberroles;
	}

	@Override
	public void addMemberroles(ROLE_Member memberrole) {
		// memberroles is owned here and has no reverse list to update.
		if (memberroles == null) {
			memberroles = new ArrayList<>();
		}
		memberroles.add(memberrole);
	}

	@Override
	public void addOrganizations(ICRM_Organization organization) {
		// Casts to CRM_Organization, so other ICRM_Organization implementations throw
		// ClassCastException. This fills the owned organizations list, not contactsToOrganization.
		if (organizations == null) {
			organizations = new ArrayList<>();
		}
		organizations.add((CRM_Organization) organization);
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/** Makes the person a contact of the organization, on both sides; the organization's list is the one stored. */
	@Override
	public void addContactsToOrganization(CRM_Organization organization) {
		// A null organization is ignored rather than added.
		if (organization == null) {
			return;
		}
		if (contactsToOrganization == null) {
			contactsToOrganization = new ArrayList<>();
		}
		// contains relies on equals, so an organization already present is not added again. Each
		// side is checked on its own, so a link present on only one side gets completed.
		if (!contactsToOrganization.contains(organization)) {
			contactsToOrganization.add(organization);
		}
		// The organization's list is the stored side, so it is created when null before this
		// person is added to it.
		if (organization.getContactsToOrganization() == null) {
			organization.setContactsToOrganization(new ArrayList<>());
		}
		if (!organization.getContactsToOrganization().contains(this)) {
			organization.getContactsToOrganization().add(this);
		}
	}
}
