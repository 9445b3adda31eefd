package com.welvoza.server.core.repository.module_5_1.ccm.ccm_timeline;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_Timeline objects.
 */
public interface CCM_TimelineRepository extends Repository<CCM_Timeline, String> {
}
