package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A type of item (task, defect, requirement …) in an outside tool.
 */
public interface ICCMItemType extends IBASEObjectML {
}
