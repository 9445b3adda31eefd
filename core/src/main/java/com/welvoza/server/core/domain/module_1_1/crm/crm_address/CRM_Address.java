/*
 * Persists a postal address as a JPA entity. It holds free-text street, number, postcode, postbox
 * and city, a lazily loaded country, an address type stored by enum name, and an optional address
 * group. Accessors only store and return values, except getAddressgroupId, which reads through the
 * group reference.
 */
package com.welvoza.server.core.domain.module_1_1.crm.crm_address;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A postal address of a person or organization.
 */
@Entity
public class CRM_Address extends BASE_Object implements ICRM_Address {

	private static final long serialVersionUID = 1L;

	private String street;

	private String number;

	private String postcode;

	private String postbox;

	private String city;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Country country;

	/**
	 * Stored as the name of the enum constant, so renaming a constant leaves existing rows
	 * unreadable, while reordering constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_adresstype addresstype;

	/**
	 * The address keeps its own addresstype next to this group, which has one as well; nothing in
	 * this class copies one into the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_AddressGroup addressgroup;

	public CRM_Address() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Address(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getStreet() {
		return street;
	}

	@Override
	public void setStreet(String street) {
		this.street = street;
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String getPostcode() {
		return postcode;
	}

	@Override
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public GEO_Country getCountry() {
		return country;
	}

	@Override
	public void setCountry(GEO_Country country) {
		this.country = country;
	}

	@Override
	public CRM_adresstype getAddresstype() {
		return addresstype;
	}

	@Override
	public void setAddresstype(CRM_adresstype addresstype) {
		this.addresstype = addresstype;
	}

	@Override
	public CRM_AddressGroup getAddressgroup() {
		return addressgroup;
	}

	@Override
	public void setAddressgroup(CRM_AddressGroup addressgroup) {
		this.addressgroup = addressgroup;
	}

	/**
	 * Returns the id of the group, or null when no group is set, so callers need no null check of
	 * their own.
	 */
	@Override
	public String getAddressgroupId() {
		return addressgroup != null ? addressgroup.getId() : null;
	}

	@Override
	public String getPostbox() {
		return postbox;
	}

	@Override
	public void setPostbox(String postbox) {
		this.postbox = postbox;
	}
}
