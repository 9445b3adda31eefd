package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_requirement;

import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;

/**
 * A requirement in change and configuration management, often taken from an outside tool.
 */
public interface ICCM_Requirement extends ICCM_Base {

}
