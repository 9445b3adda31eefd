package com.welvoza.server.core.domain.module_1_1.crm.crm_targetgroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_targetgroup.ICRM_Targetgroup;

import javax.persistence.Entity;

/**
 * A target group of marketing.
 */
@Entity
public class CRM_Targetgroup extends BASE_Object implements ICRM_Targetgroup {

	private static final long serialVersionUID = 1L;

	public CRM_Targetgroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Targetgroup(boolean initDefaults) {
		super(initDefaults);
	}
}
