package com.welvoza.server.core.repository.module_1_1.testing.testing_testresult;

import com.welvoza.server.core.domain.module_1_1.testing.testing_testresult.TESTING_TestResult;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TESTING_TestResult objects.
 */
public interface TESTING_TestResultRepository extends Repository<TESTING_TestResult, String> {
}
