package com.welvoza.server.core.repository.module_1_1.geo.geo_language;

import com.welvoza.server.core.domain.module_1_1.geo.geo_language.GEO_Language;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GEO_Language objects.
 */
public interface GEO_LanguageRepository extends Repository<GEO_Language, String> {
}
