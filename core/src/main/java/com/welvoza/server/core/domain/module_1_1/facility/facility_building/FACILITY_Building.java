/*
 * Persistent building entity holding the list of its floors; the link is owned by each floor's
 * building reference, not by this list.
 */
package com.welvoza.server.core.domain.module_1_1.facility.facility_building;

import com.welvoza.server.core.domain.module_1_1.facility.facility_base.FACILITY_Base;
import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_building.IFACILITY_Building;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

/**
 * A building with its floors.
 */
@Entity
public class FACILITY_Building extends FACILITY_Base implements IFACILITY_Building {

	private static final long serialVersionUID = 1L;

	/**
	 * Inverse side mapped by FACILITY_Floor.building, so adding a floor here alone does not store
	 * the link; set the floor's building too.
	 */
	@OneToMany(mappedBy = "building")
	private List<FACILITY_Floor> floors = new ArrayList<>();

	public FACILITY_Building() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_Building(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<FACILITY_Floor> getFloors() {
		return floors;
	}

	@Override
	public void setFloors(List<FACILITY_Floor> floors) {
		this.floors = floors;
	}
}
