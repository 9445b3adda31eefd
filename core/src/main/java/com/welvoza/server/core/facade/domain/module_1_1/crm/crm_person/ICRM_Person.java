/*
 * Accessors for a person: name parts and titles, salutation, gender, birth date, photo and an item
 * identifier. It also holds addresses and communication entries, with a primary address, e-mail
 * contact and SMS contact among them. Further links go to organizations and to customer and member
 * roles. Lists are read and replaced whole as concrete domain types, and add methods append single
 * entries, some of them taking facade interfaces. Unlike an organization, a person extends the
 * plain base object, not the multilingual one.
 */
package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_contact.ICRM_Contact;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import java.util.Date;
import java.util.List;

/**
 * A person in the customer relationship management.
 */
public interface ICRM_Person extends IBASE_Object, ICRM_Contact {

	String getFirstname();

	void setFirstname(String firstname);

	String getLastname();

	void setLastname(String lastname);

	String getTitleBeforeName();

	void setTitleBeforeName(String titleBeforeName);

	String getTitleAfterName();

	void setTitleAfterName(String titleAfterName);

	/**
	 * The salutation is free text that sits beside the gender enum. This interface declares no
	 * link between the two.
	 */
	String getDefaultsalutation();

	void setDefaultsalutation(String defaultsalutation);

	CRM_gender getGender();

	void setGender(CRM_gender gender);

	/**
	 * java.util.Date is a point in time. A birth date stored this way carries a time of day, and
	 * which calendar day it shows depends on the time zone used to read it.
	 */
	Date getDateofbirth();

	void setDateofbirth(Date dateofbirth);

	List<CRM_Address> getPersonAddressList();

	void setPersonAddressList(List<CRM_Address> personAddressList);

	/**
	 * This method takes the facade interface, while the list is typed with CRM_Address. The same
	 * mismatch holds for addPersonCommunicationList and addOrganizations.
	 */
	void addPersonAddressList(ICRM_Address entry);

	List<CRM_Communication> getPersonCommunicationList();

	void setPersonCommunicationList(List<CRM_Communication> personCommunicationList);

	void addPersonCommunicationList(ICRM_Communication entry);

	CRM_Address getPrimaryaddress();

	void setPrimaryaddress(CRM_Address primaryaddress);

	/**
	 * The primary e-mail and SMS contacts are plain CRM_Communication values. The interface
	 * declares no tie between them and the communication list, or between them and an entry's
	 * technology.
	 */
	CRM_Communication getPrimaryemailcontact();

	void setPrimaryemailcontact(CRM_Communication primaryemailcontact);

	CRM_Communication getPrimarysmscontact();

	void setPrimarysmscontact(CRM_Communication primarysmscontact);

	/**
	 * Two separate lists of the same organization type. getContactsToOrganization mirrors the
	 * organization's own method of that name, which holds persons. addOrganizations takes the
	 * facade interface, while addContactsToOrganization takes the domain class.
	 */
	List<CRM_Organization> getOrganizations();

	void setOrganizations(List<CRM_Organization> organizations);

	List<CRM_Organization> getContactsToOrganization();

	void setContactsToOrganization(List<CRM_Organization> contactsToOrganization);

	List<ROLE_Customer> getCustomerroles();

	void setCustomerroles(List<ROLE_Customer> customerroles);

	/** Makes the person a contact of the customer role. */
	void addCustomerroles(ROLE_Customer customerrole);

	List<ROLE_Member> getMemberroles();

	void setMemberroles(List<ROLE_Member> memberroles);

	void addMemberroles(ROLE_Member memberrole);

	void addOrganizations(ICRM_Organization organization);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	/** The person's photo. */
	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	/** Makes the person a contact of the organization (on both sides). */
	void addContactsToOrganization(CRM_Organization organization);
}
