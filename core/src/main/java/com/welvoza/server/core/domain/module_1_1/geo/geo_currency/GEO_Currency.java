package com.welvoza.server.core.domain.module_1_1.geo.geo_currency;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currency.IGEO_Currency;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A currency.
 */
@Entity
public class GEO_Currency extends BASE_Object implements IGEO_Currency {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private GEO_CurrencyEnum currency;

	public GEO_Currency() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GEO_Currency(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GEO_CurrencyEnum getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(GEO_CurrencyEnum currency) {
		this.currency = currency;
	}

	/** The currency's code, e.g. EUR; null without a currency. */
	public String getCurrcode() {
		return currency != null ? currency.name() : null;
	}
}
