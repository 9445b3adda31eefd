/*
 * Wraps one value of GEO_LanguageEnum, so the languages it can name are that enum's nine
 * constants, such as GERMAN.
 */
package com.welvoza.server.core.facade.domain.module_1_1.geo.geo_language;

import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_languageenum.GEO_LanguageEnum;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A language.
 */
public interface IGEO_Language extends IBASE_Object {

	GEO_LanguageEnum getLanguage();

	void setLanguage(GEO_LanguageEnum language);
}
