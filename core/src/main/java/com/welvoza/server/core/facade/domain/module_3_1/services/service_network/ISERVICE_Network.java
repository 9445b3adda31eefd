/*
 * Declares where a network is physically present: the buildings and the facility units it spans,
 * each read and written as a whole list. Multilingual base data comes from IBASE_ObjectML.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_network;

import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import java.util.List;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A network that nodes and containers are attached to.
 */
public interface ISERVICE_Network extends IBASE_ObjectML {

	List<FACILITY_Building> getInBuildings();

	void setInBuildings(List<FACILITY_Building> inBuildings);

	List<FACILITY_Unit> getInUnits();

	void setInUnits(List<FACILITY_Unit> inUnits);
}
