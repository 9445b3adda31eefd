package com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresult;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The result of running a test case.
 */
public interface ITESTING_TestResult extends IBASE_Object {
}
