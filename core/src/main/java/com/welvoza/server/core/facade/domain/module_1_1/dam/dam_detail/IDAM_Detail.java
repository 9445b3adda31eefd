package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_detail;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A detail recorded about an identity.
 */
public interface IDAM_Detail extends IBASE_Object {
}
