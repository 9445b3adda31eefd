package com.welvoza.server.core.repository.module_1_1.facility.facility_floor;

import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_Floor objects.
 */
public interface FACILITY_FloorRepository extends Repository<FACILITY_Floor, String> {
}
