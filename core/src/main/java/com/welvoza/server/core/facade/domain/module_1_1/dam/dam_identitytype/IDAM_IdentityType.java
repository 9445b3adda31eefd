package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an identity (a person, a function, a group, a machine …).
 */
public interface IDAM_IdentityType extends IBASE_Object {
}
