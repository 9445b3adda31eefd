package com.welvoza.server.core.repository.module_1_1.privacy.privacy_datasubjectgroup;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_datasubjectgroup.PRIVACY_DataSubjectGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_DataSubjectGroup objects.
 */
public interface PRIVACY_DataSubjectGroupRepository extends Repository<PRIVACY_DataSubjectGroup, String> {
}
