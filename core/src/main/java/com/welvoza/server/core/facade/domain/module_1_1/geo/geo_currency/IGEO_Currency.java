/*
 * Wraps one value of GEO_CurrencyEnum, so the currencies it can stand for are that enum's ISO 4217
 * codes, such as EUR or CHF.
 */
package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currency;

import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A currency.
 */
public interface IGEO_Currency extends IBASE_Object {

	GEO_CurrencyEnum getCurrency();

	void setCurrency(GEO_CurrencyEnum currency);
}
