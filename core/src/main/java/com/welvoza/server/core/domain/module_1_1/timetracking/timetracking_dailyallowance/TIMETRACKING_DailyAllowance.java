/*
 * Stores a fee amount for each destination country as an entity. The country is a lazy reference:
 * the setter casts it from its facade interface, and the Id getter reads it null-safely.
 */
package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_dailyallowance;

import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_country.IGEO_Country;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_dailyallowance.ITIMETRACKING_DailyAllowance;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The daily allowance (fee per day) for travels to a destination country.
 */
@Entity
public class TIMETRACKING_DailyAllowance extends BASE_Object implements ITIMETRACKING_DailyAllowance {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Country destinationCountry;

	/**
	 * BigDecimal keeps decimal amounts exact, e.g. 0.10 stays 0.10 where a float would not. No
	 * scale or currency is fixed here.
	 */
	private BigDecimal allowanceFee;

	public TIMETRACKING_DailyAllowance() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_DailyAllowance(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GEO_Country getDestinationCountry() {
		return destinationCountry;
	}

	@Override
	public void setDestinationCountry(IGEO_Country destinationCountry) {
		// A country given as another implementation of IGEO_Country fails with ClassCastException.
		this.destinationCountry = (GEO_Country) destinationCountry;
	}

	@Override
	public String getDestinationCountryId() {
		// Returns null instead of throwing when no country is set, so callers can read the key of
		// a fresh instance.
		return destinationCountry != null ? destinationCountry.getId() : null;
	}

	@Override
	public BigDecimal getAllowanceFee() {
		return allowanceFee;
	}

	@Override
	public void setAllowanceFee(BigDecimal allowanceFee) {
		this.allowanceFee = allowanceFee;
	}
}
