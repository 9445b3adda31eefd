package com.welvoza.server.core.repository.module_1_1.organization.organization_stakeholdergroup;

import com.welvoza.server.core.domain.module_1_1.organization.organization_stakeholdergroup.ORGANIZATION_StakeholderGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_StakeholderGroup objects.
 */
public interface ORGANIZATION_StakeholderGroupRepository extends Repository<ORGANIZATION_StakeholderGroup, String> {
}
