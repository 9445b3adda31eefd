package com.welvoza.server.core.domain.module_1_1.testing.testing_teststep;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_teststep.ITESTING_TestStep;

import javax.persistence.Entity;

/**
 * A step of a test case
 */
@Entity
public class TESTING_TestStep extends BASE_Object implements ITESTING_TestStep {

	private static final long serialVersionUID = 1L;

	public TESTING_TestStep() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TESTING_TestStep(boolean initDefaults) {
		super(initDefaults);
	}
}
