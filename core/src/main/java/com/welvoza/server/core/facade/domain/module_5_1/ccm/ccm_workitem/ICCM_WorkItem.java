package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import java.util.List;

/**
 * A work item (task, defect …) in change and configuration management, often taken from an outside tool.
 */
public interface ICCM_WorkItem extends IBASE_Object, com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base {

	void setItemIdentifier(String itemIdentifier);

	/** The item type of the work item in its tool. */
	void setItemType(ICCM_ItemType itemType);

	/** The name of the item type as its tool calls it, while no item type object is known. */
	String getItemTypeName();

	void setItemTypeName(String itemTypeName);

	List<COMM_Comment> getComments();

	void setComments(List<COMM_Comment> comments);

	void addComments(COMM_Comment comment);

	/** The name of the iteration the item is planned for, as its tool calls it. */
	String getPlannedForName();

	void setPlannedForName(String plannedForName);

	String getTeamAreaName();

	void setTeamAreaName(String teamAreaName);

	/** The tool's user who owns the item. */
	DTX_Contributor getOwnedBy();

	void setOwnedBy(DTX_Contributor ownedBy);

	String getOwnedByName();

	void setOwnedByName(String ownedByName);

	/** The work item this one belongs to. */
	CCM_WorkItem getParent();

	void setParent(ICCM_WorkItem parent);

	default void setFiledAgainst(ICCM_Category filedAgainst) {
		setFiledAgainst((CCM_Category) filedAgainst);
	}

	default void setTeamArea(ICCM_TeamArea teamArea) {
		setTeamArea((CCM_TeamArea) teamArea);
	}

	/** The test cases that test the work item. */
	List<com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase> getTestcases();

	void setTestcases(List<com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase> testcases);
}
