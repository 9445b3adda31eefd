package com.welvoza.server.core.domain.module_3_1.risk.risk_category;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category.IRISK_Category;

import javax.persistence.Entity;

/**
 * A category risks are grouped by (one series of the risk matrix).
 */
@Entity
public class RISK_Category extends BASE_Object implements IRISK_Category {

	private static final long serialVersionUID = 1L;

	public RISK_Category() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Category(boolean initDefaults) {
		super(initDefaults);
	}
}
