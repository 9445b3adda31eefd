package com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productvalue;

import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The facade of a product value: the features that deliver it.
 */
public interface IPM_ProductValue extends IBASE_Object {

	List<PM_ProductFeature> getForFeatures();

	void setForFeatures(List<PM_ProductFeature> forFeatures);
}
