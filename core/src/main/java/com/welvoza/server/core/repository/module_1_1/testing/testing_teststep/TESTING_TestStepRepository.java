package com.welvoza.server.core.repository.module_1_1.testing.testing_teststep;

import com.welvoza.server.core.domain.module_1_1.testing.testing_teststep.TESTING_TestStep;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TESTING_TestStep objects.
 */
public interface TESTING_TestStepRepository extends Repository<TESTING_TestStep, String> {
}
