package com.welvoza.server.core.repository.module_1_1.role.role_customer;

import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_Customer objects.
 */
public interface ROLE_CustomerRepository extends Repository<ROLE_Customer, String> {
}
