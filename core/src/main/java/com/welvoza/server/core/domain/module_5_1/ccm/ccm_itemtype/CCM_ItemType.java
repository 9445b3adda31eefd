package com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;

import javax.persistence.Entity;

/**
 * A type of work item, as an outside tool defines it.
 */
@Entity
public class CCM_ItemType extends BASE_Object implements ICCM_ItemType {

	private static final long serialVersionUID = 1L;

	public CCM_ItemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_ItemType(boolean initDefaults) {
		super(initDefaults);
	}
}
