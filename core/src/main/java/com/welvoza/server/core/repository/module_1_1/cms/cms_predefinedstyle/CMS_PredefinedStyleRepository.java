package com.welvoza.server.core.repository.module_1_1.cms.cms_predefinedstyle;

import com.welvoza.server.core.domain.module_1_1.cms.cms_predefinedstyle.CMS_PredefinedStyle;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CMS_PredefinedStyle objects.
 */
public interface CMS_PredefinedStyleRepository extends Repository<CMS_PredefinedStyle, String> {
}
