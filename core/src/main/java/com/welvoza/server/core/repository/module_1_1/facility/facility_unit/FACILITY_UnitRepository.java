package com.welvoza.server.core.repository.module_1_1.facility.facility_unit;

import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_Unit objects.
 */
public interface FACILITY_UnitRepository extends Repository<FACILITY_Unit, String> {
}
