package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designstyle;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A design style of the websites.
 */
public interface ICMS_DesignStyle extends IBASE_Object {
}
