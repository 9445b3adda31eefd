/*
 * Accessors for an organization. It has names, a legal form, a VAT number and a logo, along with
 * its addresses, communication entries, contact persons, and linked customer, member and supplier
 * roles. It extends both the multilingual base object and the contact marker that persons also
 * extend. Lists are read and replaced whole as concrete domain types, and add methods append
 * single entries. The supplier list is only readable here.
 */
package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_contact.ICRM_Contact;
import java.util.List;

/**
 * An organization (company) in the customer relationship management.
 */
public interface ICRM_Organization extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML, ICRM_Contact {

	String getOrganizationname();

	void setOrganizationname(String organizationname);

	String getLegalform();

	void setLegalform(String legalform);

	/**
	 * This single address is held apart from the address list. Nothing in this interface requires
	 * it to be one of the list's entries.
	 */
	CRM_Address getPrimaryaddress();

	void setPrimaryaddress(CRM_Address primaryaddress);

	List<CRM_Address> getOrganizationAddressList();

	void setOrganizationAddressList(List<CRM_Address> organizationAddressList);

	List<CRM_Communication> getOrganizationCommunicationList();

	void setOrganizationCommunicationList(List<CRM_Communication> organizationCommunicationList);

	/**
	 * This list holds persons. ICRM_Person declares a method with the same name that holds
	 * organizations, which is the other side of this link.
	 */
	List<CRM_Person> getContactsToOrganization();

	void setContactsToOrganization(List<CRM_Person> contactsToOrganization);

	String getVatnr();

	void setVatnr(String vatnr);

	/**
	 * This method takes the facade interface, while the list it feeds is typed with CRM_Address.
	 */
	void addOrganizationAddressList(ICRM_Address address);

	/** The customer roles the organization is a customer organization of. */
	List<ROLE_Customer> getCustomerToOrganization();

	void setCustomerToOrganization(List<ROLE_Customer> customerToOrganization);

	void addCustomerToOrganization(ROLE_Customer customer);

	/**
	 * Member roles follow the same pattern as customer roles: a whole-list getter and setter plus
	 * a single-entry add.
	 */
	List<ROLE_Member> getMemberToOrganization();

	void setMemberToOrganization(List<ROLE_Member> memberToOrganization);

	void addMemberToOrganization(ROLE_Member member);

	/** The supplier roles the organization holds. */
	List<ROLE_Supplier> getSupplierToOrganization();

	/** The organization's logo. */
	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);
}
