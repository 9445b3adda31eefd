/*
 * Get/set pairs for the parts of a postal address and for its country, type and address group. The
 * group's id can only be read through this interface.
 */
package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;

/**
 * A postal address of a person or organization.
 */
public interface ICRM_Address extends IBASE_Object {

	String getStreet();

	void setStreet(String street);

	String getNumber();

	void setNumber(String number);

	String getPostcode();

	void setPostcode(String postcode);

	String getCity();

	void setCity(String city);

	GEO_Country getCountry();

	void setCountry(GEO_Country country);

	/**
	 * This is the same enum that ICRM_AddressGroup uses for its own type. This interface declares
	 * no rule that an address's value matches the value of its group.
	 */
	CRM_adresstype getAddresstype();

	void setAddresstype(CRM_adresstype addresstype);

	CRM_AddressGroup getAddressgroup();

	void setAddressgroup(CRM_AddressGroup addressgroup);

	/**
	 * No setter is declared for the id. Through this interface, the only way to change the group
	 * is setAddressgroup.
	 */
	String getAddressgroupId();

	String getPostbox();

	void setPostbox(String postbox);
}
