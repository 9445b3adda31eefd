package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_country;

import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A country with its ISO 3166 two- and three-letter codes and its DIN 5008 code.
 */
public interface IGEO_Country extends IBASE_Object {

	String getIso2();

	void setIso2(String iso2);

	String getIso3();

	void setIso3(String iso3);

	String getDin5008();

	void setDin5008(String din5008);

	GEO_Currency getDefaultcurrency();

	void setDefaultcurrency(GEO_Currency defaultcurrency);
}
