package com.welvoza.server.core.domain.module_3_1.risk.risk_causecategory;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causecategory.IRISK_CauseCategory;

import javax.persistence.Entity;

/**
 * A category that groups risk causes.
 */
@Entity
public class RISK_CauseCategory extends BASE_Object implements IRISK_CauseCategory {

	private static final long serialVersionUID = 1L;

	public RISK_CauseCategory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_CauseCategory(boolean initDefaults) {
		super(initDefaults);
	}
}
