package com.welvoza.server.core.facade.domain.module_1_1.licensing.licensing_base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The base of the licence objects (licences, licence keys) of a client domain.
 */
public interface ILICENSING_Base extends IBASE_Object {
}
