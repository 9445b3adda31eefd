package com.welvoza.server.core.repository.module_1_1.testing.testing_testcase;

import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TESTING_TestCase objects.
 */
public interface TESTING_TestCaseRepository extends Repository<TESTING_TestCase, String> {
}
