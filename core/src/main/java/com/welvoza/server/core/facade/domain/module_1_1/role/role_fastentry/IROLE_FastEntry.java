/*
 * Declares the fields of a fast entry, a flat form holding the data to make a role in one step. It
 * covers the person's name and titles, two address blocks with the same fields, phone numbers and
 * e-mail addresses, role data and the organization. Most values are plain strings or enums.
 * Country, address group, role group, organization, the existing customer or member and the person
 * instance are domain objects. The customer, member and supplier fast entries add nothing of their
 * own, so they share this field set.
 */
package com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry;

import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.role.role_rolegroup.ROLE_RoleGroup;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.Date;

/**
 * A prepared entry from which a role is made in one step: the person, up to two addresses, phone, mobile and e-mail, the organization and the role itself (converted when it is saved).
 */
public interface IROLE_FastEntry extends IBASE_Object {

	CRM_gender getGender();

	void setGender(CRM_gender gender);

	String getTitleBeforeName();

	void setTitleBeforeName(String titleBeforeName);

	String getFirstname();

	void setFirstname(String firstname);

	String getLastname();

	void setLastname(String lastname);

	String getTitleAfterName();

	void setTitleAfterName(String titleAfterName);

	String getDefaultsalutation();

	void setDefaultsalutation(String defaultsalutation);

	/**
	 * The first address block has street, number, post box, postcode, city, country, group, type
	 * and note, each as a separate field.
	 */
	String getAddr1_street();

	void setAddr1_street(String addr1_street);

	String getAddr1_number();

	void setAddr1_number(String addr1_number);

	String getAddr1_postbox();

	void setAddr1_postbox(String addr1_postbox);

	String getAddr1_postcode();

	void setAddr1_postcode(String addr1_postcode);

	String getAddr1_city();

	void setAddr1_city(String addr1_city);

	GEO_Country getAddr1_country();

	void setAddr1_country(GEO_Country addr1_country);

	CRM_AddressGroup getAddr1_group();

	void setAddr1_group(CRM_AddressGroup addr1_group);

	CRM_adresstype getAddr1_type();

	void setAddr1_type(CRM_adresstype addr1_type);

	String getAddr1_note();

	void setAddr1_note(String addr1_note);

	/**
	 * This flag sits next to the second address block and, as a Boolean, can also be null. The
	 * addr2 fields below keep their own setters whatever its value.
	 */
	Boolean getAddr2_same();

	void setAddr2_same(Boolean addr2_same);

	String getAddr2_street();

	void setAddr2_street(String addr2_street);

	String getAddr2_number();

	void setAddr2_number(String addr2_number);

	String getAddr2_postbox();

	void setAddr2_postbox(String addr2_postbox);

	String getAddr2_postcode();

	void setAddr2_postcode(String addr2_postcode);

	String getAddr2_city();

	void setAddr2_city(String addr2_city);

	GEO_Country getAddr2_country();

	void setAddr2_country(GEO_Country addr2_country);

	CRM_AddressGroup getAddr2_group();

	void setAddr2_group(CRM_AddressGroup addr2_group);

	CRM_adresstype getAddr2_type();

	void setAddr2_type(CRM_adresstype addr2_type);

	String getAddr2_note();

	void setAddr2_note(String addr2_note);

	/**
	 * Four phone numbers, business and private for both mobile and landline, plus two e-mail
	 * addresses, all held as plain strings.
	 */
	String getPhonemobilebusiness();

	void setPhonemobilebusiness(String phonemobilebusiness);

	String getPhonemobileprivate();

	void setPhonemobileprivate(String phonemobileprivate);

	String getPhonebusiness();

	void setPhonebusiness(String phonebusiness);

	String getPhoneprivate();

	void setPhoneprivate(String phoneprivate);

	String getEmailbusiness();

	void setEmailbusiness(String emailbusiness);

	String getEmailprivate();

	void setEmailprivate(String emailprivate);

	/**
	 * The invoice address is a string here, not the CRM_Communication used by IROLE_Base.
	 */
	String getInvoiceaddress();

	void setInvoiceaddress(String invoiceaddress);

	/**
	 * The existing customer and the existing member are two separate references, each with its own
	 * setter.
	 */
	ROLE_Customer getRoleexistingcustomer();

	void setRoleexistingcustomer(ROLE_Customer roleexistingcustomer);

	ROLE_Member getRoleexistingmember();

	void setRoleexistingmember(ROLE_Member roleexistingmember);

	ROLE_RoleGroup getRolegroup();

	void setRolegroup(ROLE_RoleGroup rolegroup);

	/**
	 * The fields rolegroup, rolesince, vatnr and taxprofile have the same names and types as in
	 * IROLE_Base. The number is called rolenumber here and currentnumber there.
	 */
	String getRolenumber();

	void setRolenumber(String rolenumber);

	Date getRolesince();

	void setRolesince(Date rolesince);

	String getVatnr();

	void setVatnr(String vatnr);

	String getTaxprofile();

	void setTaxprofile(String taxprofile);

	/**
	 * The organization can be given as a plain name here or as a CRM_Organization object through
	 * setOrganization.
	 */
	String getOrgname();

	void setOrgname(String orgname);

	CRM_Organization getOrganization();

	void setOrganization(CRM_Organization organization);

	CRM_Person getCrmpersoninstance();

	/**
	 * The person instance is set through the facade ICRM_Person but read as the domain CRM_Person.
	 */
	void setCrmpersoninstance(ICRM_Person crmpersoninstance);
}
