package com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_addressgroup.ICRM_AddressGroup;

import javax.persistence.Entity;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A group of addresses (e.g. invoice address) that gives its addresses their type.
 */
@Entity
public class CRM_AddressGroup extends BASE_Object implements ICRM_AddressGroup {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private CRM_adresstype addresstype;

	public CRM_AddressGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_AddressGroup(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CRM_adresstype getAddresstype() {
		return addresstype;
	}

	@Override
	public void setAddresstype(CRM_adresstype addresstype) {
		this.addresstype = addresstype;
	}
}
