/*
 * Persistent floor entity that owns its link to a building and accepts any building interface
 * value, storing it as the concrete entity class.
 */
package com.welvoza.server.core.domain.module_1_1.facility.facility_floor;

import com.welvoza.server.core.domain.module_1_1.facility.facility_base.FACILITY_Base;
import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_floor.IFACILITY_Floor;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A floor of a building.
 */
@Entity
public class FACILITY_Floor extends FACILITY_Base implements IFACILITY_Floor {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of the floor-building relation: the link is stored from this field, which
	 * FACILITY_Building.floors mirrors.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private FACILITY_Building building;

	public FACILITY_Floor() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_Floor(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public FACILITY_Building getBuilding() {
		return building;
	}

	@Override
	public void setBuilding(IFACILITY_Building building) {
		// The cast throws ClassCastException for an IFACILITY_Building implementation other than
		// FACILITY_Building; null passes through and clears the link.
		this.building = (FACILITY_Building) building;
	}
}
