package com.welvoza.server.core.domain.module_1_1.facility.facility_venue;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_venue.IFACILITY_Venue;

import javax.persistence.Entity;

/**
 * A venue (a site where events take place).
 */
@Entity
public class FACILITY_Venue extends BASE_Object implements IFACILITY_Venue {

	private static final long serialVersionUID = 1L;

	public FACILITY_Venue() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_Venue(boolean initDefaults) {
		super(initDefaults);
	}
}
