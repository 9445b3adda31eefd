package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pagetemplate;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A template that new pages are made from.
 */
public interface ICMS_PageTemplate extends IBASE_Object {
}
