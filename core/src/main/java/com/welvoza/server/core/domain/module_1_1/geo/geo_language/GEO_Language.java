/*
 * Persists a language as a JPA entity holding one enum value, reached through a plain getter and
 * setter.
 */
package com.welvoza.server.core.domain.module_1_1.geo.geo_language;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_language.IGEO_Language;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_languageenum.GEO_LanguageEnum;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A language.
 */
@Entity
public class GEO_Language extends BASE_Object implements IGEO_Language {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the constant's name, so reordering the enum leaves saved rows intact, but renaming
	 * or removing a constant makes existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private GEO_LanguageEnum language;

	public GEO_Language() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GEO_Language(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GEO_LanguageEnum getLanguage() {
		return language;
	}

	@Override
	public void setLanguage(GEO_LanguageEnum language) {
		this.language = language;
	}
}
