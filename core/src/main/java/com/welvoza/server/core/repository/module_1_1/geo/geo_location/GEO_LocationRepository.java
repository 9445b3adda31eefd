package com.welvoza.server.core.repository.module_1_1.geo.geo_location;

import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GEO_Location objects.
 */
public interface GEO_LocationRepository extends Repository<GEO_Location, String> {
}
