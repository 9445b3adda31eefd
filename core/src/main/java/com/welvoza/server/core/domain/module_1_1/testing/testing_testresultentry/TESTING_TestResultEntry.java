package com.welvoza.server.core.domain.module_1_1.testing.testing_testresultentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresultentry.ITESTING_TestResultEntry;

import javax.persistence.Entity;

/**
 * The result of one step within a test result.
 */
@Entity
public class TESTING_TestResultEntry extends BASE_Object implements ITESTING_TestResultEntry {

	private static final long serialVersionUID = 1L;

	public TESTING_TestResultEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TESTING_TestResultEntry(boolean initDefaults) {
		super(initDefaults);
	}
}
