package com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_WorkItem objects.
 */
public interface CCM_WorkItemRepository extends Repository<CCM_WorkItem, String> {
}
