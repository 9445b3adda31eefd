package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A work item (task, defect …) in change and configuration management, often taken from an outside tool.
 */
public interface ICCM_WorkItem extends IBASE_Object {
}
