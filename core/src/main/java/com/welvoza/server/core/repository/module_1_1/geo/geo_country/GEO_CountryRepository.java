package com.welvoza.server.core.repository.module_1_1.geo.geo_country;

import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GEO_Country objects.
 */
public interface GEO_CountryRepository extends Repository<GEO_Country, String> {
}
