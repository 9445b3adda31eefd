package com.welvoza.server.core.repository.module_1_1.governance.governance_exposuredegree;

import com.welvoza.server.core.domain.module_1_1.governance.governance_exposuredegree.GOVERNANCE_ExposureDegree;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_ExposureDegree objects.
 */
public interface GOVERNANCE_ExposureDegreeRepository extends Repository<GOVERNANCE_ExposureDegree, String> {
}
