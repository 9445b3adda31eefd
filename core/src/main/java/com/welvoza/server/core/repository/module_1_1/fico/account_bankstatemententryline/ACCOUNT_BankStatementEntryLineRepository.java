package com.welvoza.server.core.repository.module_1_1.fico.account_bankstatemententryline;

import com.welvoza.server.core.domain.module_1_1.fico.account_bankstatemententryline.ACCOUNT_BankStatementEntryLine;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ACCOUNT_BankStatementEntryLine objects.
 */
public interface ACCOUNT_BankStatementEntryLineRepository extends Repository<ACCOUNT_BankStatementEntryLine, String> {
}
