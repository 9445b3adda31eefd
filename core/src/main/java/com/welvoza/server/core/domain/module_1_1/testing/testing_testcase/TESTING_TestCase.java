package com.welvoza.server.core.domain.module_1_1.testing.testing_testcase;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testcase.ITESTING_TestCase;

import javax.persistence.Entity;

/**
 * A test case; product features name the test cases that cover them.
 */
@Entity
public class TESTING_TestCase extends BASE_Object implements ITESTING_TestCase {

	private static final long serialVersionUID = 1L;

	public TESTING_TestCase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TESTING_TestCase(boolean initDefaults) {
		super(initDefaults);
	}
}
