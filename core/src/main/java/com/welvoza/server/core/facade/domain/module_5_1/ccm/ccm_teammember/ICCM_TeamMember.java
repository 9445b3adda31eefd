package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teammember;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A member of a team area in change and configuration management.
 */
public interface ICCM_TeamMember extends IBASE_Object {

}
