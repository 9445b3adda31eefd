package com.welvoza.server.core.factory.module_5_1.ccm;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;

import org.springframework.stereotype.Component;

/**
 * Makes new change and configuration management objects with their defaults (e.g. the item type,
 * iteration and category a converted work item points at).
 */
@Component
public class CCM_Factory {

	public CCM_ItemType getNewCCM_ItemType() {
		return new CCM_ItemType(true);
	}

	public CCM_Timeline getNewCCM_Timeline() {
		return new CCM_Timeline(true);
	}

	public CCM_Category getNewCCM_Category() {
		return new CCM_Category(true);
	}
}
