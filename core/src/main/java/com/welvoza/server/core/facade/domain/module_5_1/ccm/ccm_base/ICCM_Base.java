package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;

/**
 * The common data of items in change and configuration management (work items, requirements).
 */
public interface ICCM_Base extends IBASE_ObjectML, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASE_ObjectMLWithAttachments,
		com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow {

	java.util.Date getDueDate();

	void setDueDate(java.util.Date dueDate);

	CCM_ItemType getItemType();

	void setItemType(CCM_ItemType itemType);

	/** The name of the item type as its tool calls it, while no item type object is known. */
	String getItemTypeName();

	void setItemTypeName(String itemTypeName);

	/** The iteration (timeline) the item is planned for. */
	CCM_Timeline getPlannedFor();

	void setPlannedFor(CCM_Timeline plannedFor);

	/** The category the item is filed against. */
	CCM_Category getFiledAgainst();

	void setFiledAgainst(CCM_Category filedAgainst);

	CCM_TeamArea getTeamArea();

	void setTeamArea(CCM_TeamArea teamArea);

	/** The identifier of the item's parent in its tool. */
	void setParentIdentifier(String parentIdentifier);
}
