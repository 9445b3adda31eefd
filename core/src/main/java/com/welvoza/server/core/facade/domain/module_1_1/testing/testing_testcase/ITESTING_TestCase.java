package com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testcase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a test case.
 */
public interface ITESTING_TestCase extends IBASE_Object {
}
