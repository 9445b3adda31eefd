package com.welvoza.server.core.repository.module_1_1.testing.testing_testresultentry;

import com.welvoza.server.core.domain.module_1_1.testing.testing_testresultentry.TESTING_TestResultEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TESTING_TestResultEntry objects.
 */
public interface TESTING_TestResultEntryRepository extends Repository<TESTING_TestResultEntry, String> {
}
