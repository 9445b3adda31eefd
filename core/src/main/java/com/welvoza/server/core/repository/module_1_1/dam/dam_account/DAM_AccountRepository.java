package com.welvoza.server.core.repository.module_1_1.dam.dam_account;

import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_Account objects.
 */
public interface DAM_AccountRepository extends Repository<DAM_Account, String> {
}
