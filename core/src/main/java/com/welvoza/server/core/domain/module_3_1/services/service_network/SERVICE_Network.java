/*
 * Persists a network with two lazily loaded many-to-many links, one to buildings and one to
 * facility units; apart from these and the inherited fields it holds no state.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_network;

import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_network.ISERVICE_Network;

import javax.persistence.Entity;

/**
 * A network that nodes and containers are attached to.
 */
@Entity
public class SERVICE_Network extends BASE_ObjectML implements ISERVICE_Network {

	private static final long serialVersionUID = 1L;

	public SERVICE_Network() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Network(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * Each setter stores the caller's list itself rather than a copy, and each getter returns the
	 * live field, so changes through either list change this entity's collection.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<FACILITY_Building> inBuildings = new ArrayList<>();

	@Override
	public List<FACILITY_Building> getInBuildings() {
		return inBuildings;
	}

	@Override
	public void setInBuildings(List<FACILITY_Building> inBuildings) {
		this.inBuildings = inBuildings;
	}

	/**
	 * If setInUnits is passed null, the field stays null, and code that iterates getInUnits then
	 * throws NullPointerException; the same applies to inBuildings.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<FACILITY_Unit> inUnits = new ArrayList<>();

	@Override
	public List<FACILITY_Unit> getInUnits() {
		return inUnits;
	}

	@Override
	public void setInUnits(List<FACILITY_Unit> inUnits) {
		this.inUnits = inUnits;
	}
}
