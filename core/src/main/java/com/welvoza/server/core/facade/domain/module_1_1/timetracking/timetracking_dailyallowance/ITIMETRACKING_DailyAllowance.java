/*
 * Pairs a destination country with a per-day fee. The getter returns the concrete GEO_Country,
 * while the setter accepts any IGEO_Country facade. The fee is a BigDecimal so money stays exact.
 */
package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_dailyallowance;

import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_country.IGEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * The daily allowance (fee per day) for travels to a destination country.
 */
public interface ITIMETRACKING_DailyAllowance extends IBASE_Object {

	GEO_Country getDestinationCountry();

	void setDestinationCountry(IGEO_Country destinationCountry);

	String getDestinationCountryId();

	BigDecimal getAllowanceFee();

	void setAllowanceFee(BigDecimal allowanceFee);
}
