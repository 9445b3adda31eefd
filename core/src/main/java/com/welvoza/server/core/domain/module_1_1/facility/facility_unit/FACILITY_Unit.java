package com.welvoza.server.core.domain.module_1_1.facility.facility_unit;

import com.welvoza.server.core.domain.module_1_1.facility.facility_base.FACILITY_Base;
import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unittype.FACILITY_UnitType;
import com.welvoza.server.core.domain.module_1_1.facility.facility_zone.FACILITY_Zone;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_floor.IFACILITY_Floor;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_zone.IFACILITY_Zone;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A unit (room, area) in a building, on a floor and in a zone; its usage type and the unit types it
 * counts under. Units of a type are those of that usage type or counted under it, leaving out those
 * whose state is in one of the excluded state groups.
 */
@NamedQuery(name = "facility.unitsForType", query = "SELECT DISTINCT u FROM FACILITY_Unit u LEFT JOIN u.unitsTypes t"
		+ " WHERE (u.usagetype = :unitType OR t = :unitType)"
		+ " AND (u.currentstategroup IS NULL OR u.currentstategroup NOT IN (:excludeStateGroupsList)) ORDER BY u.objname")
@Entity
public class FACILITY_Unit extends FACILITY_Base implements IFACILITY_Unit {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_Building building;

	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_Floor floor;

	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_Zone zone;

	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_UnitType usagetype;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "FACILITY_Unit_unitsTypes")
	private List<FACILITY_UnitType> unitsTypes = new ArrayList<>();

	public FACILITY_Unit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_Unit(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public FACILITY_Building getBuilding() {
		return building;
	}

	@Override
	public void setBuilding(IFACILITY_Building building) {
		this.building = (FACILITY_Building) building;
	}

	@Override
	public FACILITY_Floor getFloor() {
		return floor;
	}

	@Override
	public void setFloor(IFACILITY_Floor floor) {
		this.floor = (FACILITY_Floor) floor;
	}

	@Override
	public FACILITY_Zone getZone() {
		return zone;
	}

	@Override
	public void setZone(IFACILITY_Zone zone) {
		this.zone = (FACILITY_Zone) zone;
	}

	@Override
	public FACILITY_UnitType getUsagetype() {
		return usagetype;
	}

	@Override
	public void setUsagetype(IFACILITY_UnitType usagetype) {
		this.usagetype = (FACILITY_UnitType) usagetype;
	}

	@Override
	public List<FACILITY_UnitType> getUnitsTypes() {
		return unitsTypes;
	}

	@Override
	public void setUnitsTypes(List<FACILITY_UnitType> unitsTypes) {
		this.unitsTypes = unitsTypes;
	}
}
