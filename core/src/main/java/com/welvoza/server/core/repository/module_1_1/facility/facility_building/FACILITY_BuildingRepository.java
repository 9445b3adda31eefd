package com.welvoza.server.core.repository.module_1_1.facility.facility_building;

import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_Building objects.
 */
public interface FACILITY_BuildingRepository extends Repository<FACILITY_Building, String> {
}
