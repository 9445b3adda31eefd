/*
 * Exposes a building's floors as one list; both the getter and the setter use the domain
 * FACILITY_Floor type rather than a facade interface.
 */
package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building;

import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;

import java.util.List;

/**
 * A building with its floors.
 */
public interface IFACILITY_Building extends IFACILITY_Base {

	List<FACILITY_Floor> getFloors();

	void setFloors(List<FACILITY_Floor> floors);
}
