package com.welvoza.server.core.facade.domain.module_3_1.services.service_event;

import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;

import java.util.List;

/**
 * An event of service management (an incident, a request …) with its checklist.
 */
public interface ISERVICE_Event extends ISERVICE_ItemBase {

	List<TASK_ChecklistEntry> getChecklistItems();
}
