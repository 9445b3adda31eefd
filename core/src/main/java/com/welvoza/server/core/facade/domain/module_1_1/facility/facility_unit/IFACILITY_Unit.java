/*
 * Places a unit in the facility hierarchy through single links to a building, a floor, a zone and
 * one usage type, plus a list of further unit types.
 */
package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit;

import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unittype.FACILITY_UnitType;
import com.welvoza.server.core.domain.module_1_1.facility.facility_zone.FACILITY_Zone;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_floor.IFACILITY_Floor;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_zone.IFACILITY_Zone;

import java.util.List;

/**
 * A unit (room, area) in a building, on a floor and in a zone; its usage type and the unit types it
 * counts under.
 */
public interface IFACILITY_Unit extends IFACILITY_Base {

	FACILITY_Building getBuilding();

	/**
	 * Each single-link setter here takes the facade interface while its getter returns the domain
	 * class; the unit type list, by contrast, uses the domain class both ways.
	 */
	void setBuilding(IFACILITY_Building building);

	FACILITY_Floor getFloor();

	void setFloor(IFACILITY_Floor floor);

	FACILITY_Zone getZone();

	void setZone(IFACILITY_Zone zone);

	FACILITY_UnitType getUsagetype();

	void setUsagetype(IFACILITY_UnitType usagetype);

	/**
	 * This list of FACILITY_UnitType objects is separate from the one usage type above.
	 */
	List<FACILITY_UnitType> getUnitsTypes();

	void setUnitsTypes(List<FACILITY_UnitType> unitsTypes);
}
