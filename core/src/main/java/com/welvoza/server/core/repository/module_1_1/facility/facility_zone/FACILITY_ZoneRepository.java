package com.welvoza.server.core.repository.module_1_1.facility.facility_zone;

import com.welvoza.server.core.domain.module_1_1.facility.facility_zone.FACILITY_Zone;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_Zone objects.
 */
public interface FACILITY_ZoneRepository extends Repository<FACILITY_Zone, String> {
}
