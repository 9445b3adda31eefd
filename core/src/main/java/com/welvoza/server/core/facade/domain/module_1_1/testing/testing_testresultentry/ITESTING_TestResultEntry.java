package com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresultentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The result of one step within a test result.
 */
public interface ITESTING_TestResultEntry extends IBASE_Object {
}
