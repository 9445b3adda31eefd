package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an item type.
 */
public class CCMItemTypeImpl extends BASEObjectMLImpl implements ICCMItemType {

	private static final long serialVersionUID = 1L;
}
