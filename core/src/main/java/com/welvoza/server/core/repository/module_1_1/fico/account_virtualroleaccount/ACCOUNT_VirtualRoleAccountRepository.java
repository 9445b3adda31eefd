package com.welvoza.server.core.repository.module_1_1.fico.account_virtualroleaccount;

import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ACCOUNT_VirtualRoleAccount objects.
 */
public interface ACCOUNT_VirtualRoleAccountRepository extends Repository<ACCOUNT_VirtualRoleAccount, String> {
}
