package com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement.CCM_Requirement;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_Requirement objects.
 */
public interface CCM_RequirementRepository extends Repository<CCM_Requirement, String> {
}
