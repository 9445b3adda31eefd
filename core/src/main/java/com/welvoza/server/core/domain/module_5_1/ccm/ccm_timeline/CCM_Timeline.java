package com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;

import javax.persistence.Entity;

/**
 * A timeline that work items are planned for.
 */
@Entity
public class CCM_Timeline extends BASE_Object implements ICCM_Timeline {

	private static final long serialVersionUID = 1L;

	public CCM_Timeline() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_Timeline(boolean initDefaults) {
		super(initDefaults);
	}
}
