package com.welvoza.server.core.converter.module_5_1.ccm;

import com.welvoza.server.core.ICockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_base.CCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;

/**
 * Turns the change and configuration management module's stored objects (work items) into the data a
 * client (e.g. a sync client of the data exchange) receives.
 */
public class CCM_AdapterConverter implements ICockpitAdapterConverter {

	/**
	 * A work item with its texts, its identifier, record id and address in its tool, its item type's name
	 * and its state's name.
	 *
	 * @param target the data object to fill; a new one when null
	 */
	public static ICCMWorkItem convertToAdapter(ICCM_WorkItem workItem, ICCMWorkItem target) {
		if (workItem == null) {
			return null;
		}
		ICCMWorkItem converted = target != null ? target : new CCMWorkItemImpl();
		ORGANIZATION_AdapterConverter.convertBase(workItem, converted);
		converted.setItemIdentifier(workItem.getItemIdentifier());
		converted.setItemIdentifierUser(workItem.getItemIdentifierUser());
		converted.setObjexternalcontentproviderrecordid(workItem.getObjexternalcontentproviderrecordid());
		converted.setItemUrl(workItem.getItemUrl());
		converted.setItemTypeName(workItem.getItemTypeName());
		if (workItem instanceof CCM_Base) {
			converted.setCurrentstatename(((CCM_Base) workItem).getCurrentstatename());
		}
		return converted;
	}
}
