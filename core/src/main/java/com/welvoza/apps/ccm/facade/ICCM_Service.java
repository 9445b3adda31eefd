package com.welvoza.apps.ccm.facade;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_version.ICCM_Version;
import io.promind.adapter.facade.domain.module_1_1.state.state_workflow.ISTATEWorkflow;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_category.ICCM_Category;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;

import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline.ICCMTimeline;

/**
 * Finds or creates the change and configuration management objects (item types, workflow states,
 * timelines, categories, team areas) of a data exchange context from what its tool sends; the bean
 * is "ccm_Service" (CCM_Service).
 */
public interface ICCM_Service extends ICCM_Converter {

	ICCM_ItemType getItemType(IDTX_ContentProviderContext contentProviderContextInstance, String contentProviderRecordIdInput, ICCMItemType workitemType);

	ICCM_ItemType getItemTypeByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String workItemTypeName);

	ISTATE_State getWorkflowState(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String workflowStateIdInput, ISTATEState workflowState);

	ISTATE_State getWorkflowStateByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String workflowStateName);

	ICCM_Timeline getTimeline(IDTX_ContentProviderContext contentProviderContextInstance, String contentProviderRecordIdInput, ICCMTimeline timelineInstance);

	ICCM_Timeline getTimelineByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderContextRecordId, String timeLineName);

	ICCM_Category getFiledAgainst(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ICCMCategory ccmCategoryInstance);

	ICCM_TeamArea getTeamArea(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ICCMTeamArea teamAreaInstance);

	ICCM_TeamArea getTeamAreaByName(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String teamAreaName);

	/** Finds or creates the version by its record id and sets its names, description, release date and flags. */
	ICCM_Version getVersion(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String versionName, String versionDescription,
			java.util.Date releaseDate, boolean isReleased, boolean isArchived);

	/** The team area of the context with the (German) name; none is created. */
	ICCM_TeamArea getTeam(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, String teamAreaName);

	ISTATE_Workflow getWorkflow(IDTX_ContentProviderContext dtx_ContentProviderContextInstance, String dtx_ContentProviderRecordId, ISTATEWorkflow workflow);

	/** The team area of the person with the code. */
	ICCM_TeamArea getTeamByMember(String personCode);

	/** Copies the item type sent by a tool onto the stored item type. */
	CCM_ItemType convert(CCM_ItemType target, ICCMItemType source);
}
