/*
 * Gives an access point a list of the units it leads into, on top of the workflow state and
 * business case it takes from IFACILITY_Base.
 */
package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint;

import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;

import java.util.List;

/**
 * An access point (door, reader) that leads into units.
 */
public interface IFACILITY_AccessPoint extends IFACILITY_Base {

	List<FACILITY_Unit> getUnits();

	void setUnits(List<FACILITY_Unit> units);
}
