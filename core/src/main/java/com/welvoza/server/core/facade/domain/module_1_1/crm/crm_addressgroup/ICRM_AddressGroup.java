package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_addressgroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;

/**
 * A group of addresses (e.g. invoice address) that gives its addresses their type.
 */
public interface ICRM_AddressGroup extends IBASE_Object {

	CRM_adresstype getAddresstype();

	void setAddresstype(CRM_adresstype addresstype);
}
