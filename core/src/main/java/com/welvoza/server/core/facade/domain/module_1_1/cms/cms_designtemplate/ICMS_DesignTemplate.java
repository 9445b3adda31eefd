package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designtemplate;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A design template of the websites.
 */
public interface ICMS_DesignTemplate extends IBASE_Object {
}
