package com.welvoza.server.core.repository.module_1_1.cms.cms_designstyle;

import com.welvoza.server.core.domain.module_1_1.cms.cms_designstyle.CMS_DesignStyle;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CMS_DesignStyle objects.
 */
public interface CMS_DesignStyleRepository extends Repository<CMS_DesignStyle, String> {
}
