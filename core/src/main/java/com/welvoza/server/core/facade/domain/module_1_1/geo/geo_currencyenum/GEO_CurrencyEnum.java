package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum;

/**
 * The currencies a GEO_Currency can stand for, by ISO 4217 code.
 */
public enum GEO_CurrencyEnum {

	EUR,
	USD,
	GBP,
	CHF,
	JPY,
	CNY,
	CAD,
	AUD,
	SEK,
	NOK,
	DKK,
	PLN,
	CZK;
}
