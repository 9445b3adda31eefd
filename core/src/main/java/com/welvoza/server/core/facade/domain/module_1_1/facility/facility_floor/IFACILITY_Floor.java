/*
 * Links a floor to exactly one building, through a single getter and setter pair on top of the
 * shared facility base.
 */
package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_floor;

import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;

/**
 * A floor of a building.
 */
public interface IFACILITY_Floor extends IFACILITY_Base {

	FACILITY_Building getBuilding();

	/**
	 * The setter accepts any IFACILITY_Building, while getBuilding declares the domain
	 * FACILITY_Building as its return type.
	 */
	void setBuilding(IFACILITY_Building building);
}
