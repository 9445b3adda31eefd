package com.welvoza.server.core.repository.module_1_1.geo.geo_unit;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GEO_Unit objects.
 */
public interface GEO_UnitRepository extends Repository<GEO_Unit, String> {
}
