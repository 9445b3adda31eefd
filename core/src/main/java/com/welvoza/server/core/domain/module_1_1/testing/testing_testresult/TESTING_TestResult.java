package com.welvoza.server.core.domain.module_1_1.testing.testing_testresult;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresult.ITESTING_TestResult;

import javax.persistence.Entity;

/**
 * The result of running a test case.
 */
@Entity
public class TESTING_TestResult extends BASE_Object implements ITESTING_TestResult {

	private static final long serialVersionUID = 1L;

	public TESTING_TestResult() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TESTING_TestResult(boolean initDefaults) {
		super(initDefaults);
	}
}
