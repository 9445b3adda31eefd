package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_languageenum;

/**
 * The languages a GEO_Language can stand for.
 */
public enum GEO_LanguageEnum {

	GERMAN,
	ENGLISH,
	FRENCH,
	ITALIAN,
	SPANISH,
	PORTUGUESE,
	DUTCH,
	POLISH,
	CZECH;
}
