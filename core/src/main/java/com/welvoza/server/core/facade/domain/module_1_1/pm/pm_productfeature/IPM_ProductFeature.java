package com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productfeature;

import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The facade of a product feature: the features it requires and the test cases that cover it.
 */
public interface IPM_ProductFeature extends IBASE_Object {

	List<PM_ProductFeature> getRequiredFeatures();

	void setRequiredFeatures(List<PM_ProductFeature> requiredFeatures);

	List<TESTING_TestCase> getCoveredByTestcases();

	void setCoveredByTestcases(List<TESTING_TestCase> coveredByTestcases);
}
