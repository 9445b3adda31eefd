package com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_managementlevel.IBSC_ManagementLevel;

import javax.persistence.Entity;

/**
 * A management level (e.g. company, division, team) that a scorecard is made for.
 */
@Entity
public class BSC_ManagementLevel extends BASE_Object implements IBSC_ManagementLevel {

	private static final long serialVersionUID = 1L;


	public BSC_ManagementLevel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BSC_ManagementLevel(boolean initDefaults) {
		super(initDefaults);
	}

}
