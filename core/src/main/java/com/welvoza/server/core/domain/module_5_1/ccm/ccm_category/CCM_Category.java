package com.welvoza.server.core.domain.module_5_1.ccm.ccm_category;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;

import javax.persistence.Entity;

/**
 * A category that work items are filed against.
 */
@Entity
public class CCM_Category extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML implements ICCM_Category {

	private static final long serialVersionUID = 1L;

	public CCM_Category() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_Category(boolean initDefaults) {
		super(initDefaults);
	}
}
