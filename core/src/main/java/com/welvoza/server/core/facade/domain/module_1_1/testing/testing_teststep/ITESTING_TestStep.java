package com.welvoza.server.core.facade.domain.module_1_1.testing.testing_teststep;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A step of a test case
 */
public interface ITESTING_TestStep extends IBASE_Object {
}
