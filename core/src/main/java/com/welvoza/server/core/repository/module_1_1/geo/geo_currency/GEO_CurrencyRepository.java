package com.welvoza.server.core.repository.module_1_1.geo.geo_currency;

import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GEO_Currency objects.
 */
public interface GEO_CurrencyRepository extends Repository<GEO_Currency, String> {
}
