package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A team area in change and configuration management.
 */
public interface ICCM_TeamArea extends com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base {

}
