package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A team area of an outside tool.
 */
public interface ICCMTeamArea extends IBASEObjectML, io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase {

}
