package com.welvoza.server.core.repository.module_1_1.facility.facility_unittype;

import com.welvoza.server.core.domain.module_1_1.facility.facility_unittype.FACILITY_UnitType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_UnitType objects.
 */
public interface FACILITY_UnitTypeRepository extends Repository<FACILITY_UnitType, String> {
}
