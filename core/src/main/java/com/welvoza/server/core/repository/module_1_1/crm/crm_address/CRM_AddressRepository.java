package com.welvoza.server.core.repository.module_1_1.crm.crm_address;

import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_Address objects.
 */
public interface CRM_AddressRepository extends Repository<CRM_Address, String> {
}
