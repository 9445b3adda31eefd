package com.welvoza.server.core.facade.domain.module_1_1.content.content_license;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A licence under which content may be used.
 */
public interface ICONTENT_License extends IBASE_Object {
}
