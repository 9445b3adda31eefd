package com.welvoza.server.core.service.role;

import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The role lookups (bean role_Service): the roles of a contact and the organizational address of a
 * role.
 */
public interface IROLE_Service {

	CRM_Address getOrganizationalAddressForRole(IROLE_Base role_instance);

	List<IROLE_Base> rolesForContact(IBASE_Object contact);
}
