package com.welvoza.server.core.repository.module_1_1.cms.cms_pageblockstyle;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CMS_PageBlockStyle objects.
 */
public interface CMS_PageBlockStyleRepository extends Repository<CMS_PageBlockStyle, String> {
}
