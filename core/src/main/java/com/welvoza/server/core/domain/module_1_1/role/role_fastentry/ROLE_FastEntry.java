/*
 * Holds, as one flat record, every value typed into a quick-entry form for a new role: the name
 * parts, two address blocks, phone and e-mail fields, role and tax data, and links to an existing
 * customer, member, role group, organization and person. It has no logic of its own; each getter
 * returns its field as held and each setter overwrites it without checks. As a mapped superclass
 * it has no table, so each of the three fast entry subclasses in this document stores all of these
 * columns in its own table.
 */
package com.welvoza.server.core.domain.module_1_1.role.role_fastentry;

import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.role.role_rolegroup.ROLE_RoleGroup;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry.IROLE_FastEntry;
import java.util.Date;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A prepared entry from which a role is made in one step: the person, up to two addresses, phone, mobile and e-mail, the organization and the role itself (converted when it is saved).
 */
@MappedSuperclass
public abstract class ROLE_FastEntry extends BASE_Object implements IROLE_FastEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the enum constant's name, so renaming a CRM_gender constant stops existing rows
	 * from mapping back, while reordering constants does no harm.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_gender gender;

	/**
	 * The name parts are kept as separate free strings; nothing in this class joins them or
	 * requires any of them to be filled.
	 */
	private String titleBeforeName;

	private String firstname;

	private String lastname;

	private String titleAfterName;

	/**
	 * Kept apart from gender and titles; this class never derives it from them, so it may disagree
	 * with them.
	 */
	private String defaultsalutation;

	/**
	 * The addr1_ fields form the first address block: street, number, postbox, postcode and city
	 * are plain strings, country and group are references, and type is an enum.
	 */
	private String addr1_street;

	private String addr1_number;

	private String addr1_postbox;

	/**
	 * A String, so a postcode such as 01067 keeps its leading zero, which a numeric column would
	 * drop.
	 */
	private String addr1_postcode;

	private String addr1_city;

	/**
	 * Lazily fetched, so the country row is only loaded when it is first accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Country addr1_country;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_AddressGroup addr1_group;

	/**
	 * Stored by constant name, like gender, so the same rule on renaming CRM_adresstype constants
	 * applies.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_adresstype addr1_type;

	private String addr1_note;

	/**
	 * A boxed Boolean, so it can be null besides true and false; nothing here clears or copies the
	 * addr2_ fields because of its value.
	 */
	private Boolean addr2_same;

	/**
	 * The addr2_ fields mirror the addr1_ block field by field and are stored independently of it.
	 */
	private String addr2_street;

	private String addr2_number;

	private String addr2_postbox;

	private String addr2_postcode;

	private String addr2_city;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Country addr2_country;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_AddressGroup addr2_group;

	@Enumerated(EnumType.STRING)
	private CRM_adresstype addr2_type;

	private String addr2_note;

	/**
	 * Six communication fields follow, all free strings with no format check; null and empty
	 * values are stored as given.
	 */
	private String phonemobilebusiness;

	private String phonemobileprivate;

	private String phonebusiness;

	private String phoneprivate;

	private String emailbusiness;

	private String emailprivate;

	/**
	 * A plain String, not a reference to either address block above.
	 */
	private String invoiceaddress;

	/**
	 * Optional link to a customer role that is already stored; nothing here stops it and
	 * roleexistingmember from being set at the same time.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer roleexistingcustomer;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Member roleexistingmember;

	/**
	 * Lazily fetched reference to the role group; null is allowed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_RoleGroup rolegroup;

	/**
	 * A String, so any characters and leading zeros are kept as entered.
	 */
	private String rolenumber;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date rolesince;

	/**
	 * Stored exactly as given, with no format check.
	 */
	private String vatnr;

	private String taxprofile;

	/**
	 * orgname is free text and organization a reference; this class does not keep them in step, so
	 * they can name different organizations.
	 */
	private String orgname;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization organization;

	/**
	 * Held as the concrete CRM_Person type, which is why its setter below must cast.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person crmpersoninstance;

	/**
	 * JPA needs a no-arg constructor; the public no-arg constructors of the subclasses call this
	 * one implicitly.
	 */
	protected ROLE_FastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected ROLE_FastEntry(boolean initDefaults) {
		// Only passes the flag on; no field here has an initializer, so every field starts null
		// whatever the flag is.
		super(initDefaults);
	}

	@Override
	public CRM_gender getGender() {
		return gender;
	}

	@Override
	public void setGender(CRM_gender gender) {
		// Accepts null, which clears the gender.
		this.gender = gender;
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
	public String getAddr1_street() {
		return addr1_street;
	}

	@Override
	public void setAddr1_street(String addr1_street) {
		this.addr1_street = addr1_street;
	}

	@Override
	public String getAddr1_number() {
		return addr1_number;
	}

	@Override
	public void setAddr1_number(String addr1_number) {
		this.addr1_number = addr1_number;
	}

	@Override
	public String getAddr1_postbox() {
		return addr1_postbox;
	}

	@Override
	public void setAddr1_postbox(String addr1_postbox) {
		this.addr1_postbox = addr1_postbox;
	}

	@Override
	public String getAddr1_postcode() {
		return addr1_postcode;
	}

	@Override
	public void setAddr1_postcode(String addr1_postcode) {
		this.addr1_postcode = addr1_postcode;
	}

	@Override
	public String getAddr1_city() {
		return addr1_city;
	}

	@Override
	public void setAddr1_city(String addr1_city) {
		this.addr1_city = addr1_city;
	}

	/**
	 * Returns the reference as held; because of lazy fetching it may not have been loaded yet.
	 */
	@Override
	public GEO_Country getAddr1_country() {
		return addr1_country;
	}

	@Override
	public void setAddr1_country(GEO_Country addr1_country) {
		this.addr1_country = addr1_country;
	}

	@Override
	public CRM_AddressGroup getAddr1_group() {
		return addr1_group;
	}

	@Override
	public void setAddr1_group(CRM_AddressGroup addr1_group) {
		this.addr1_group = addr1_group;
	}

	@Override
	public CRM_adresstype getAddr1_type() {
		return addr1_type;
	}

	@Override
	public void setAddr1_type(CRM_adresstype addr1_type) {
		this.addr1_type = addr1_type;
	}

	@Override
	public String getAddr1_note() {
		return addr1_note;
	}

	@Override
	public void setAddr1_note(String addr1_note) {
		this.addr1_note = addr1_note;
	}

	/**
	 * Can return null; unboxing the result straight into a boolean then throws
	 * NullPointerException.
	 */
	@Override
	public Boolean getAddr2_same() {
		return addr2_same;
	}

	@Override
	public void setAddr2_same(Boolean addr2_same) {
		// Stores the value as given; setting it does not change any addr2_ field.
		this.addr2_same = addr2_same;
	}

	@Override
	public String getAddr2_street() {
		return addr2_street;
	}

	@Override
	public void setAddr2_street(String addr2_street) {
		this.addr2_street = addr2_street;
	}

	@Override
	public String getAddr2_number() {
		return addr2_number;
	}

	@Override
	public void setAddr2_number(String addr2_number) {
		this.addr2_number = addr2_number;
	}

	@Override
	public String getAddr2_postbox() {
		return addr2_postbox;
	}

	@Override
	public void setAddr2_postbox(String addr2_postbox) {
		this.addr2_postbox = addr2_postbox;
	}

	@Override
	public String getAddr2_postcode() {
		return addr2_postcode;
	}

	@Override
	public void setAddr2_postcode(String addr2_postcode) {
		this.addr2_postcode = addr2_postcode;
	}

	@Override
	public String getAddr2_city() {
		return addr2_city;
	}

	@Override
	public void setAddr2_city(String addr2_city) {
		this.addr2_city = addr2_city;
	}

	@Override
	public GEO_Country getAddr2_country() {
		return addr2_country;
	}

	@Override
	public void setAddr2_country(GEO_Country addr2_country) {
		this.addr2_country = addr2_country;
	}

	@Override
	public CRM_AddressGroup getAddr2_group() {
		return addr2_group;
	}

	@Override
	public void setAddr2_group(CRM_AddressGroup addr2_group) {
		this.addr2_group = addr2_group;
	}

	@Override
	public CRM_adresstype getAddr2_type() {
		return addr2_type;
	}

	@Override
	public void setAddr2_type(CRM_adresstype addr2_type) {
		this.addr2_type = addr2_type;
	}

	@Override
	public String getAddr2_note() {
		return addr2_note;
	}

	@Override
	public void setAddr2_note(String addr2_note) {
		this.addr2_note = addr2_note;
	}

	@Override
	public String getPhonemobilebusiness() {
		return phonemobilebusiness;
	}

	@Override
	public void setPhonemobilebusiness(String phonemobilebusiness) {
		this.phonemobilebusiness = phonemobilebusiness;
	}

	@Override
	public String getPhonemobileprivate() {
		return phonemobileprivate;
	}

	@Override
	public void setPhonemobileprivate(String phonemobileprivate) {
		this.phonemobileprivate = phonemobileprivate;
	}

	@Override
	public String getPhonebusiness() {
		return phonebusiness;
	}

	@Override
	public void setPhonebusiness(String phonebusiness) {
		this.phonebusiness = phonebusiness;
	}

	@Override
	public String getPhoneprivate() {
		return phoneprivate;
	}

	@Override
	public void setPhoneprivate(String phoneprivate) {
		this.phoneprivate = phoneprivate;
	}

	@Override
	public String getEmailbusiness() {
		return emailbusiness;
	}

	@Override
	public void setEmailbusiness(String emailbusiness) {
		this.emailbusiness = emailbusiness;
	}

	@Override
	public String getEmailprivate() {
		return emailprivate;
	}

	@Override
	public void setEmailprivate(String emailprivate) {
		this.emailprivate = emailprivate;
	}

	@Override
	public String getInvoiceaddress() {
		return invoiceaddress;
	}

	@Override
	public void setInvoiceaddress(String invoiceaddress) {
		this.invoiceaddress = invoiceaddress;
	}

	@Override
	public ROLE_Customer getRoleexistingcustomer() {
		return roleexistingcustomer;
	}

	@Override
	public void setRoleexistingcustomer(ROLE_Customer roleexistingcustomer) {
		// Replaces any earlier reference; passing null removes the link.
		this.roleexistingcustomer = roleexistingcustomer;
	}

	@Override
	public ROLE_Member getRoleexistingmember() {
		return roleexistingmember;
	}

	@Override
	public void setRoleexistingmember(ROLE_Member roleexistingmember) {
		this.roleexistingmember = roleexistingmember;
	}

	@Override
	public ROLE_RoleGroup getRolegroup() {
		return rolegroup;
	}

	@Override
	public void setRolegroup(ROLE_RoleGroup rolegroup) {
		this.rolegroup = rolegroup;
	}

	@Override
	public String getRolenumber() {
		return rolenumber;
	}

	@Override
	public void setRolenumber(String rolenumber) {
		this.rolenumber = rolenumber;
	}

	@Override
	public Date getRolesince() {
		// Returns the stored Date object itself, and Date is mutable, so a caller that changes it
		// changes this entry's value.
		return rolesince;
	}

	@Override
	public void setRolesince(Date rolesince) {
		// Keeps the caller's Date object, so later changes the caller makes to it show up here.
		this.rolesince = rolesince;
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
	public String getTaxprofile() {
		return taxprofile;
	}

	@Override
	public void setTaxprofile(String taxprofile) {
		this.taxprofile = taxprofile;
	}

	@Override
	public String getOrgname() {
		return orgname;
	}

	@Override
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	@Override
	public CRM_Organization getOrganization() {
		return organization;
	}

	@Override
	public void setOrganization(CRM_Organization organization) {
		this.organization = organization;
	}

	/**
	 * Returns the concrete CRM_Person, while the matching setter accepts the ICRM_Person facade.
	 */
	@Override
	public CRM_Person getCrmpersoninstance() {
		return crmpersoninstance;
	}

	@Override
	public void setCrmpersoninstance(ICRM_Person crmpersoninstance) {
		// A null argument passes the cast and clears the field; any other ICRM_Person
		// implementation throws ClassCastException before the field changes.
		this.crmpersoninstance = (CRM_Person) crmpersoninstance;
	}
}
