/*
 * Persists a country as a JPA entity: three code strings and a lazily loaded link to a default
 * currency, each read and written by plain accessors that store values as given, without
 * validation or normalization.
 */
package com.welvoza.server.core.domain.module_1_1.geo.geo_country;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_country.IGEO_Country;

import javax.persistence.Entity;

/**
 * A country with its ISO 3166 two- and three-letter codes and its DIN 5008 code.
 */
@Entity
public class GEO_Country extends BASE_Object implements IGEO_Country {

	private static final long serialVersionUID = 1L;

	/**
	 * Many countries may point to the same currency row; LAZY asks the provider to load it on
	 * first access rather than with the country, and null means no default currency is set.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Currency defaultcurrency;

	private String iso2;

	private String iso3;

	private String din5008;

	public GEO_Country() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GEO_Country(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getIso2() {
		return iso2;
	}

	@Override
	public void setIso2(String iso2) {
		this.iso2 = iso2;
	}

	@Override
	public String getIso3() {
		return iso3;
	}

	@Override
	public void setIso3(String iso3) {
		this.iso3 = iso3;
	}

	@Override
	public String getDin5008() {
		return din5008;
	}

	@Override
	public void setDin5008(String din5008) {
		this.din5008 = din5008;
	}

	public GEO_Currency getDefaultcurrency() {
		return defaultcurrency;
	}

	public void setDefaultcurrency(GEO_Currency defaultcurrency) {
		this.defaultcurrency = defaultcurrency;
	}
}
