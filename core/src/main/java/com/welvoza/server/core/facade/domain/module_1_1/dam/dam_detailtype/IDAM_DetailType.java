package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_detailtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of a detail recorded about an identity.
 */
public interface IDAM_DetailType extends IBASE_Object {
}
