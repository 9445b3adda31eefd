package com.welvoza.server.core.repository.module_1_1.governance.governance_exposure;

import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Exposure objects.
 */
public interface GOVERNANCE_ExposureRepository extends Repository<GOVERNANCE_Exposure, String> {
}
