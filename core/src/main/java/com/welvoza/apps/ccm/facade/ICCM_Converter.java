package com.welvoza.apps.ccm.facade;

import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_category.CCM_Category;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;

import io.promind.adapter.facade.domain.module_1_1.state.state_state.ISTATEState;
import io.promind.adapter.facade.domain.module_1_1.state.state_workflow.ISTATEWorkflow;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_teamarea.ICCMTeamArea;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;

/**
 * Converts the change and configuration management objects a tool sends into stored ones
 * (implemented by CCM_Service); its convert methods are declared here when a caller
 * uses them through this type.
 */
public interface ICCM_Converter {

	/** Copies names, descriptions and the record id of the tool's object onto the stored one. */
	IBASE_ObjectML convert(IBASE_ObjectML target, IBASEObjectML source);

	/** As above, plus the item identifier and its addresses. */
	ICCM_Base convert(ICCM_Base target, ICCMBase source);

	/** As convert, plus the names of the item type and of the iteration it is planned for. */
	CCM_WorkItem convertComplete(CCM_WorkItem target, ICCMWorkItem source);

	CCM_WorkItem convert(CCM_WorkItem target, ICCMWorkItem source);

	CCM_ItemType convert(CCM_ItemType target, ICCMItemType source);

	CCM_TeamArea convert(CCM_TeamArea target, ICCMTeamArea source);

	CCM_Category convert(CCM_Category target, ICCMCategory source);

	STATE_State convert(STATE_State target, ISTATEState source);

	STATE_Workflow convert(STATE_Workflow target, ISTATEWorkflow source);
}
