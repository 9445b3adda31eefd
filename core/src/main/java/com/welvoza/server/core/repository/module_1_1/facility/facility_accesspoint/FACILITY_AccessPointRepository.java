package com.welvoza.server.core.repository.module_1_1.facility.facility_accesspoint;

import com.welvoza.server.core.domain.module_1_1.facility.facility_accesspoint.FACILITY_AccessPoint;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the FACILITY_AccessPoint objects.
 */
public interface FACILITY_AccessPointRepository extends Repository<FACILITY_AccessPoint, String> {
}
